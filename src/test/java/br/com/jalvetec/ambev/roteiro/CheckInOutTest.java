package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.principal.ActivityMapa;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.Check_In_Out;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper;

public class CheckInOutTest extends RoteiroTeste {

    static final double LAT_PAO = -23.5573, LNG_PAO = -46.6612;

    /** Route screen of carlos with store 5001 asking for the distance check. */
    private ActivityRoteiro roteiroComDistancia() throws Exception {
        ActivityPrincipal principal = entrarECarregar("carlos.souza", "promo123");
        db().execSQL("UPDATE TB_Roteiro SET flDistanciaLoja = ? WHERE codLoja = ?", new Object[]{1, 5001});
        return abrirRoteiro(principal);
    }

    /** From the route list: check-in on the store's alert opens the map. */
    static ActivityMapa abrirMapa(ActivityRoteiro tela, String loja) throws Exception {
        linha(tela, loja).findViewById(R.id.mrow).performClick(); esperar(() -> true);
        alerta().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        ActivityMapa mapa = (ActivityMapa) seguir(tela);
        esperar(() -> mapa.getMLastLocation() != null);
        return mapa;
    }

    /** fab_init, then Sim on the confirmation. */
    static void confirmarCheck(ActivityMapa mapa) throws Exception {
        mapa.findViewById(R.id.fab_init).performClick(); esperar(() -> true);
        AlertDialog a = alerta();
        assertEquals(mapa.getString(R.string.btn_sim), a.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
    }

    @Test
    public void checkInPertoDaLojaComFotoGravaEnviaEAbreAColeta() throws Exception {
        portal.configuracao("CHECKIN_FOTO", "1");
        try {
            int antes = portal.recebidos("salva_check_in_out").size();
            posicionar(LAT_PAO + 0.001, LNG_PAO);
            ActivityRoteiro tela = roteiroComDistancia();
            int cod = RoteiroTest.codRoteiro(tela, "Pão de Açúcar");
            ActivityMapa mapa = abrirMapa(tela, "Pão de Açúcar");

            // The configuration asks for a photo first.
            mapa.findViewById(R.id.fab_init).performClick(); esperar(() -> true);
            assertEquals(app.getString(R.string.foto_estabelecimento_capturar), mensagem(alerta()));
            alerta().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
            fotografar(mapa);
            assertEquals(View.VISIBLE, mapa.findViewById(R.id.img_foto).getVisibility());

            confirmarCheck(mapa);
            Activity coleta = seguir(mapa);
            assertTrue(coleta instanceof ActivityColeta);

            List<Check_In_Out> lista = new Check_In_OutDAOHelper(db()).select(cod, 1);
            assertEquals(1, lista.size());
            Check_In_Out c = lista.get(0);
            assertEquals(LAT_PAO + 0.001, Double.parseDouble(c.getLatitude()), 1e-6);
            assertTrue(c.getFoto().contains("Foto_CheckIn"));
            Pesquisa p = new PesquisaDAOHelper(db()).select(cod);
            assertEquals(0, (int) p.getCodJustificativa());
            assertEquals(cod, (int) new Pesquisa().retornar(app).getCodRoteiro());

            List<Map<String, Object>> recebidos = portal.recebidos("salva_check_in_out");
            assertTrue(recebidos.size() > antes);
            assertTrue(recebidos.get(recebidos.size() - 1).get("json").toString().contains(String.valueOf(cod)));
            boolean fotoRecebida = false;
            for (Map<String, Object> r : portal.recebidos("salva_foto"))
                for (Object a : (List<?>) r.get("arquivos"))
                    fotoRecebida |= ((Map<?, ?>) a).get("nome").toString().contains(new File(c.getFoto()).getName());
            assertTrue(fotoRecebida);
        } finally {
            portal.configuracao("CHECKIN_FOTO", "0");
        }
    }

    @Test
    public void checkInLongeDaLojaERecusadoQuandoORoteiroPedeDistancia() throws Exception {
        posicionar(-23.6350, -46.7210);
        ActivityRoteiro tela = roteiroComDistancia();
        int cod = RoteiroTest.codRoteiro(tela, "Pão de Açúcar");
        ActivityMapa mapa = abrirMapa(tela, "Pão de Açúcar");
        confirmarCheck(mapa);
        assertTrue(mensagem(alerta()).contains("Pão de Açúcar"));
        assertTrue(new Check_In_OutDAOHelper(db()).select(cod).isEmpty());
        assertNull(new PesquisaDAOHelper(db()).select(cod));
        assertNull(shadowOf(mapa).getNextStartedActivity());
    }

    @Test
    public void semExigenciaDeDistanciaOCheckInLongeEAceito() throws Exception {
        posicionar(-23.6350, -46.7210);
        ActivityRoteiro tela = abrirRoteiro("carlos.souza", "promo123");
        int cod = RoteiroTest.codRoteiro(tela, "Carrefour");
        ActivityMapa mapa = abrirMapa(tela, "Carrefour");
        confirmarCheck(mapa);
        assertTrue(seguir(mapa) instanceof ActivityColeta);
        assertEquals(1, new Check_In_OutDAOHelper(db()).select(cod, 1).size());
        assertEquals("", new Check_In_OutDAOHelper(db()).select(cod, 1).get(0).getFoto());
    }
}
