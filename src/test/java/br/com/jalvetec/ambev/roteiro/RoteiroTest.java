package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.principal.ActivityMapa;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.principal.lojaperfeita.ActivityLojaPerfeita;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper;

public class RoteiroTest extends RoteiroTeste {

    private static final String PAO = "Pão de Açúcar Paulista";
    private static final String CARREFOUR = "Carrefour Pinheiros";

    @Test
    public void oRoteiroMostraAsLojasEAbreCadaUmaConformeASituacao() throws Exception {
        ActivityRoteiro tela = abrirRoteiro("carlos.souza", "promo123");
        RecyclerView lista = tela.findViewById(R.id.recyclerview);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertTrue(texto(linha(tela, PAO)).contains("Av. Paulista"));
        assertTrue(texto(linha(tela, CARREFOUR)).contains("Carrefour"));

        // Not visited yet: check-in or justification; check-in opens the map for a check-in.
        linha(tela, PAO).findViewById(R.id.mrow).performClick(); esperar(() -> true);
        AlertDialog a = alerta();
        assertEquals(app.getString(R.string.msg_o_que_deseja), mensagem(a));
        assertEquals(app.getString(R.string.btn_checkin), a.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.btn_justificar), a.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        Activity mapa = seguir(tela);
        assertTrue(mapa instanceof ActivityMapa);
        assertEquals(1, mapa.getIntent().getBundleExtra("bundle").getInt("tipo"));

        // In progress (a survey begun) and sent visits, as the database keeps them; back to the route.
        int codPao = codRoteiro(tela, PAO);
        int codCarrefour = codRoteiro(tela, CARREFOUR);
        Pesquisa p = new Pesquisa();
        p.setCodRoteiro(codPao);
        p.setCodPessoa(101);
        p.setCodLoja(5001);
        p.setData("01/01/2024 08:00:00");
        p.setCodJustificativa(0);
        p.setDesJustificativa("");
        p.setFoto("");
        p.setFlFotoEnviada(0);
        p.setFlPesquisaEnviada(0);
        p.setFlTemOcorrencia(-1);
        new PesquisaDAOHelper(db()).insert(p);
        new RoteiroDAOHelper(db()).update(codPao, 1);
        new RoteiroDAOHelper(db()).update(codCarrefour, 2);

        mapa.onBackPressed();
        ActivityRoteiro tela2 = (ActivityRoteiro) seguir(mapa);
        esperar(() -> situacao(tela2, CARREFOUR) == 2 && situacao(tela2, PAO) == 1);
        esperarLista(tela2);
        linha(tela2, CARREFOUR).findViewById(R.id.mrow).performClick(); esperar(() -> true);
        esperar(() -> snack(tela2) != null);
        assertEquals(app.getString(R.string.roteiro_enviado), snack(tela2));
        assertNull(shadowOf(tela2).getNextStartedActivity());

        linha(tela2, PAO).findViewById(R.id.mrow).performClick(); esperar(() -> true);
        Activity coleta = seguir(tela2);
        assertTrue(coleta instanceof ActivityColeta);
        assertEquals(codPao, (int) new Pesquisa().retornar(app).getCodRoteiro());
    }

    @Test
    public void aNotaDaLojaPerfeitaAbrePeloIconeDoRoteiro() throws Exception {
        ActivityRoteiro tela = abrirRoteiro("carlos.souza", "promo123");
        // Only the store with perfect-store items shows the icon.
        assertEquals(View.GONE, linha(tela, CARREFOUR).findViewById(R.id.lp).getVisibility());
        View icone = linha(tela, PAO).findViewById(R.id.lp);
        assertEquals(View.VISIBLE, icone.getVisibility());
        icone.performClick(); esperar(() -> true);
        Activity lp = seguir(tela);
        assertTrue(lp instanceof ActivityLojaPerfeita);
        RecyclerView lista = lp.findViewById(R.id.list_all);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Nota Visita: 85", ((Toolbar) lp.findViewById(R.id.toolbar)).getSubtitle().toString());
        assertEquals(View.GONE, lp.findViewById(R.id.txtnotfound).getVisibility());
    }

    private static int situacao(ActivityRoteiro tela, String loja) {
        for (br.com.jalvetec.ambev.regras.model.Roteiro r : tela.getLista()) {
            if (r.getNomLoja().contains(loja)) return r.getFlColeta();
        }
        return -1;
    }

    static int codRoteiro(ActivityRoteiro tela, String loja) {
        for (br.com.jalvetec.ambev.regras.model.Roteiro r : tela.getLista()) {
            if (r.getNomLoja().contains(loja)) return r.getCodRoteiro();
        }
        throw new AssertionError(loja);
    }
}
