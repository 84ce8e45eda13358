package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.Roteiro;
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper;

/** Uses fernanda's own route: the store added stays on it in the portal for the rest of the run. */
public class AddLojaTest extends RoteiroTeste {

    @Test
    public void adicionarLojaAoProprioRoteiroPelaRedeEstadoECidade() throws Exception {
        ActivityRoteiro tela = abrirRoteiro("fernanda.lima", "lider789");
        int antes = tela.getLista().size();
        View fab = tela.findViewById(R.id.fab_adicionar);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        androidx.appcompat.app.AlertDialog d = dialogo(tela, "FRAGMENTO_ADD_LOJA");

        // Nothing searched, nothing to save; no chain chosen, no search.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.adicionar_alerta), mensagem(alerta()));
        int pesquisas = portal.recebidos("pesquisar_lojas").size();
        d.findViewById(R.id.fab_pesquisar).performClick();
        esperar(() -> true);
        assertEquals(pesquisas, portal.recebidos("pesquisar_lojas").size());

        escolher(d.findViewById(R.id.spn_bandeira), "Carrefour Hiper");
        escolher(d.findViewById(R.id.spn_uf), "SP");
        escolher(d.findViewById(R.id.spn_cidade), "São Paulo");
        d.findViewById(R.id.fab_pesquisar).performClick();
        RecyclerView lojas = d.findViewById(R.id.rec_roteiro);
        esperar(() -> lojas.getAdapter().getItemCount() > 0 && lojas.getChildCount() > 0);
        assertEquals(1, lojas.getAdapter().getItemCount());

        // Found but not selected: still nothing to save.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.adicionar_alerta), mensagem(alerta()));

        lojas.getChildAt(0).findViewById(R.id.mrow).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        responder(AlertDialog.BUTTON_POSITIVE);
        esperar(() -> tela.getLista().size() == antes + 1);
        esperarLista(tela);
        assertTrue(texto(linha(tela, "Carrefour Pinheiros")).contains("Rua Butantã"));

        Roteiro nova = null;
        for (Roteiro r : new RoteiroDAOHelper(db()).select()) if (r.getCodLoja() == 5002) nova = r;
        assertNotNull(nova);
        assertEquals("-23.5675", nova.getLatitude());
        assertEquals(0, (int) nova.getFlColeta());
        assertTrue(portal.recebidos("adicionar_lojas").get(portal.recebidos("adicionar_lojas").size() - 1)
                .get("dadosJson").toString().contains("5002"));
    }
}
