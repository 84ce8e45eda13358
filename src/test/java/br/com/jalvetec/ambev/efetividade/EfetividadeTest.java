package br.com.jalvetec.ambev.efetividade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.regras.model.Grafico;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.GraficoDAOHelper;

/** Effectiveness for leaders, from the drawer entry of the main screen. */
public class EfetividadeTest extends AppTeste {

    @Before
    public void mostrarLog() {
        ShadowLog.stream = System.out;
    }

    private ActivityEfetividadeGrafico abrirGrafico() throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar("fernanda.lima", "lider789");
        carregarRoteiro(principal);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_efetividade).isVisible());
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_efetividade));
        ActivityEfetividadeGrafico tela = (ActivityEfetividadeGrafico) seguir(principal);
        esperar(() -> ((LinearLayout) tela.findViewById(R.id.container_grafico)).getChildCount() > 0);
        return tela;
    }

    private static void confirmar() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void graficoDoDiaEAtualizacaoDoPortal() throws Exception {
        ActivityEfetividadeGrafico tela = abrirGrafico();
        Grafico hoje = new GraficoDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select(1);
        // the team of the supervisor (101 with 2 stores, 102 with 1) has 3 visits today
        assertEquals(3, hoje.getIniciada() + hoje.getPendente() + hoje.getTransmitida() + hoje.getJustificada());

        int antes = portal.recebidos("dadosJsonEfetividade").size();
        shadowOf(tela).clickMenuItem(R.id.atualizar);
        confirmar();
        esperar(() -> portal.recebidos("dadosJsonEfetividade").size() > antes);
        assertEquals("fernanda.lima", portal.recebidos("dadosJsonEfetividade").get(antes).get("login"));
    }

    private static RecyclerView lista(Activity tela) {
        return tela.findViewById(R.id.rv);
    }

    private static void tocarLinha(Activity tela, int i) throws Exception {
        RecyclerView rv = lista(tela);
        esperar(() -> rv.getChildCount() > i);
        rv.getChildAt(i).findViewById(R.id.mrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String subtitulo(Activity tela) {
        return String.valueOf(((Toolbar) tela.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void desceDoLocalAoPromotorEVoltaUmNivel() throws Exception {
        ActivityEfetividadeGrafico grafico = abrirGrafico();
        grafico.findViewById(R.id.fabProximo).performClick();
        ActivityListaEfetividade tela = (ActivityListaEfetividade) seguir(grafico);
        esperar(() -> lista(tela).getAdapter() != null && lista(tela).getAdapter().getItemCount() > 0);
        // two locations: 7001 (stores 5001 and 5002 of Carlos) and 7002 (store 5003 of Juliana)
        assertEquals(2, lista(tela).getAdapter().getItemCount());
        assertEquals((Integer) 3, tela.getNivelTela());
        String totais = ((TextView) tela.findViewById(R.id.txtresultado)).getText().toString();
        assertTrue(totais, totais.contains("3"));

        tocarLinha(tela, 0);
        esperar(() -> tela.getNivelTela() == 2 && "Supervisor".equals(subtitulo(tela)));
        esperar(() -> lista(tela).getAdapter().getItemCount() == 1);
        tocarLinha(tela, 0);
        esperar(() -> tela.getNivelTela() == 1 && "Promotor".equals(subtitulo(tela)));
        tocarLinha(tela, 0);
        esperar(() -> tela.getNivelTela() == 0);
        esperar(() -> lista(tela).getAdapter().getItemCount() == 2);

        tela.onBackPressed();
        esperar(() -> tela.getNivelTela() == 1 && "Promotor".equals(subtitulo(tela)));
    }

    private static void tocarLinhaCom(Activity tela, String texto) throws Exception {
        RecyclerView rv = lista(tela);
        esperar(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            String t = ((TextView) rv.getChildAt(i).findViewById(R.id.nome)).getText().toString().toLowerCase();
            if (t.contains(texto.toLowerCase())) {
                rv.getChildAt(i).findViewById(R.id.mrow).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("linha com " + texto + " não encontrada");
    }

    @Test
    public void justificaALojaComFotoEALinhaFicaJustificada() throws Exception {
        ActivityEfetividadeGrafico grafico = abrirGrafico();
        grafico.findViewById(R.id.fabProximo).performClick();
        ActivityListaEfetividade tela = (ActivityListaEfetividade) seguir(grafico);
        tocarLinhaCom(tela, "Sul");
        esperar(() -> tela.getNivelTela() == 2);
        tocarLinhaCom(tela, "Fernanda");
        esperar(() -> tela.getNivelTela() == 1);
        tocarLinhaCom(tela, "Juliana");
        esperar(() -> tela.getNivelTela() == 0 && lista(tela).getAdapter().getItemCount() == 1);
        tocarLinhaCom(tela, "Extra");
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment)
                tela.getSupportFragmentManager().findFragmentByTag("MINHA_EQUIPE_JUSTIFICATIVA");
        org.junit.Assert.assertNotNull(d);
        android.widget.Spinner motivo = d.requireView().findViewById(R.id.coleta_spnMotivo);
        br.com.jalvetec.ambev.gaveta.ChamadoTest.escolher(motivo,
                o -> "Loja fechada".equals(((br.com.jalvetec.ambev.regras.model.Justificativa) o).getDesJustificativa()));
        android.view.View foto = d.requireView().findViewById(R.id.imgjustificativa);
        assertEquals(android.view.View.VISIBLE, foto.getVisibility());
        ((android.widget.EditText) d.requireView().findViewById(R.id.coleta_txtComentario)).setText("Loja fechada para inventário");
        int antes = portal.recebidos("salvaLojasJustificadas").size();
        // the reason asks for a photo: without it nothing is sent
        android.widget.Button enviar = ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        enviar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.getDialog().isShowing());
        foto.performClick();
        br.com.jalvetec.ambev.gaveta.ChamadoTest.escolherNaGaleria(tela);
        enviar.performClick();
        confirmar();
        esperar(() -> portal.recebidos("salvaLojasJustificadas").size() > antes);
        java.util.Map<?, ?> json = (java.util.Map<?, ?>) portal.recebidos("salvaLojasJustificadas").get(antes).get("json");
        assertEquals(1.0, json.get("codJustificativa"));
        String arquivo = String.valueOf(json.get("foto"));
        org.junit.Assert.assertNotNull(portal.arquivo(new java.io.File(arquivo).getName()));
        esperar(() -> d.getDialog() == null || !d.getDialog().isShowing());
    }
}
