package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.principal.ActivityMapa;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.MenuColeta;
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper;

public class ColetaTest extends RoteiroTeste {

    private ActivityColeta checkIn(ActivityRoteiro tela, String loja) throws Exception {
        ActivityMapa mapa = CheckInOutTest.abrirMapa(tela, loja);
        CheckInOutTest.confirmarCheck(mapa);
        ActivityColeta coleta = (ActivityColeta) seguir(mapa);
        RecyclerView grade = coleta.findViewById(R.id.recycle);
        esperar(() -> grade.getAdapter().getItemCount() > 0);
        return coleta;
    }

    @Test
    public void oMenuDaColetaMostraItensObrigatoriosMensagensEBloqueiaOCheckOut() throws Exception {
        posicionar(CheckInOutTest.LAT_PAO, CheckInOutTest.LNG_PAO);
        ActivityRoteiro tela = abrirRoteiro("carlos.souza", "promo123");
        int cod = RoteiroTest.codRoteiro(tela, "Pão de Açúcar");
        ActivityColeta coleta = checkIn(tela, "Pão de Açúcar");

        StringBuilder faltam = new StringBuilder();
        for (MenuColeta m : coleta.getLista()) {
            assertNotNull(m.getIndicador());
            if (m.getObrigatorio() && !m.getColeta_ok()) faltam.append(m.getIndicador());
        }
        assertTrue("nenhum item obrigatório pendente", faltam.length() > 0);
        // The store's message is shown over the menu.
        esperar(() -> coleta.findViewById(R.id.mobile_mensagem_tela_2).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewPager) coleta.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Check-out and transmission are refused while mandatory items are missing.
        coleta.findViewById(R.id.btn_checkout).performClick(); esperar(() -> true);
        String aviso = mensagem(alerta());
        for (MenuColeta m : coleta.getLista())
            if (m.getObrigatorio() && !m.getColeta_ok()) assertTrue(aviso, aviso.contains(m.getIndicador()));
        assertNull(shadowOf(coleta).getNextStartedActivity());
        coleta.findViewById(R.id.btn_transmissao).performClick(); esperar(() -> true);
        assertEquals(aviso, mensagem(alerta()));
        assertTrue(new Check_In_OutDAOHelper(db()).select(cod, 2).isEmpty());
    }

    @Test
    public void semPendenciasOCheckOutPassaPeloMapaEVoltaAColeta() throws Exception {
        posicionar(-23.5675, -46.6953);
        ActivityPrincipal principal = entrarECarregar("carlos.souza", "promo123");
        db().execSQL("UPDATE TB_Roteiro SET flProduto = ?, flFloorShare = ?, flPontoExtra = ?, flQuestionario = ?, flFotoExecucao = ?, "
                + "flOcorrencia = ?, flDesafio = ? WHERE codLoja = ?", new Object[]{0, 0, 0, 0, 0, 0, 0, 5002});
        ActivityRoteiro tela = abrirRoteiro(principal);
        int cod = RoteiroTest.codRoteiro(tela, "Carrefour");
        ActivityColeta coleta = checkIn(tela, "Carrefour");
        for (MenuColeta m : coleta.getLista()) assertFalse(m.getIndicador(), m.getObrigatorio() && !m.getColeta_ok());
        // No message for this store.
        assertEquals(View.GONE, coleta.findViewById(R.id.mobile_mensagem_tela_2).getVisibility());

        coleta.findViewById(R.id.btn_checkout).performClick(); esperar(() -> true);
        Intent intent = shadowOf(coleta).peekNextStartedActivity();
        assertEquals(2, intent.getBundleExtra("bundle").getInt("tipo"));
        ActivityMapa mapa = (ActivityMapa) seguir(coleta);
        esperar(() -> mapa.getMLastLocation() != null);
        CheckInOutTest.confirmarCheck(mapa);
        ActivityColeta depois = (ActivityColeta) seguir(mapa);
        assertEquals(1, new Check_In_OutDAOHelper(db()).select(cod, 2).size());
        assertFalse(depois.findViewById(R.id.btn_checkout).isClickable());
    }
}
