package br.com.jalvetec.ambev.efetividade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.gaveta.ChamadoTest;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.regras.model.EstadoCidade;
import br.com.jalvetec.ambev.regras.model.Grafico;
import br.com.jalvetec.ambev.regras.model.Justificativa;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.GraficoDAOHelper;

import java.io.File;
import java.util.Map;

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

    /** From the chart down to juliana's stores (level 0 of location Sul). */
    private ActivityListaEfetividade lojasDaJuliana() throws Exception {
        ActivityEfetividadeGrafico grafico = abrirGrafico();
        grafico.findViewById(R.id.fabProximo).performClick();
        ActivityListaEfetividade tela = (ActivityListaEfetividade) seguir(grafico);
        tocarLinhaCom(tela, "Sul");
        esperar(() -> tela.getNivelTela() == 2);
        tocarLinhaCom(tela, "Fernanda");
        esperar(() -> tela.getNivelTela() == 1);
        tocarLinhaCom(tela, "Juliana");
        esperar(() -> tela.getNivelTela() == 0 && lista(tela).getAdapter().getItemCount() == 1);
        return tela;
    }

    /** Opens the justification of juliana's store and fills the reason and comment. */
    private DialogFragment justificativaDaLoja(ActivityListaEfetividade tela, String motivo) throws Exception {
        tocarLinhaCom(tela, "Extra");
        DialogFragment d = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("MINHA_EQUIPE_JUSTIFICATIVA");
        assertNotNull(d);
        ChamadoTest.escolher(d.requireView().findViewById(R.id.coleta_spnMotivo), o -> motivo.equals(((Justificativa) o).getDesJustificativa()));
        ((EditText) d.requireView().findViewById(R.id.coleta_txtComentario)).setText("Loja fechada para inventário");
        return d;
    }

    private static Button enviar(DialogFragment d) {
        return ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void justificaALojaComFotoEALinhaFicaJustificada() throws Exception {
        ActivityListaEfetividade tela = lojasDaJuliana();
        try {
            DialogFragment d = justificativaDaLoja(tela, "Loja fechada");
            View foto = d.requireView().findViewById(R.id.imgjustificativa);
            assertEquals(View.VISIBLE, foto.getVisibility());
            int antes = portal.recebidos("salvaLojasJustificadas").size();
            // the reason asks for a photo: without it nothing is sent
            enviar(d).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(d.getDialog().isShowing());
            foto.performClick();
            ChamadoTest.escolherNaGaleria(tela);
            enviar(d).performClick();
            confirmar();
            esperar(() -> portal.recebidos("salvaLojasJustificadas").size() > antes);
            Map<?, ?> json = (Map<?, ?>) portal.recebidos("salvaLojasJustificadas").get(antes).get("json");
            assertEquals(1.0, json.get("codJustificativa"));
            String arquivo = String.valueOf(json.get("foto"));
            assertNotNull(portal.arquivo(new File(arquivo).getName()));
            esperar(() -> d.getDialog() == null || !d.getDialog().isShowing());
        } finally {
            // juliana's visit goes back to not justified for the other tests of the run
            portal.esquecerVisitas(102, 5003);
        }
    }

    @Test
    public void portalForaNaJustificativaMostraOErroEAJanelaFica() throws Exception {
        ActivityListaEfetividade tela = lojasDaJuliana();
        portal.justificativasFora(true);
        try {
            DialogFragment d = justificativaDaLoja(tela, "Gerente não autorizou a entrada");
            int antes = portal.recebidos("salvaLojasJustificadas").size();
            enviar(d).performClick();
            confirmar();
            esperar(() -> portal.recebidos("salvaLojasJustificadas").size() > antes
                    && app.getString(R.string.erro_500).equals(mensagem(ShadowAlertDialog.getLatestAlertDialog())));
            assertTrue(d.getDialog().isShowing());
            Cursor c = SqliteDataBaseHelper.INSTANCE.openDB(app)
                    .rawQuery("SELECT flStatus FROM TB_Efetividade WHERE codLoja = 5003", null);
            assertTrue(c.moveToFirst());
            assertTrue(c.getInt(0) != 2);
            c.close();
        } finally {
            portal.justificativasFora(false);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Stores added to a promoter's route
    // ---------------------------------------------------------------------------------------

    private static int linhasDaLoja(int codLoja, int codPromotor) {
        Cursor c = SqliteDataBaseHelper.INSTANCE.openDB(RuntimeEnvironment.getApplication()).rawQuery(
                "SELECT COUNT(*) FROM TB_Efetividade WHERE codLoja = ? AND codPromotor = ?",
                new String[]{String.valueOf(codLoja), String.valueOf(codPromotor)});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Chooses state SP, the city and the chain, and searches; returns the list once it shows a store. */
    private static RecyclerView buscar(ActivityAddLojaPromotor tela, int codCidade, int codBandeira) throws Exception {
        ChamadoTest.escolher(tela.findViewById(R.id.spn_uf), o -> Integer.valueOf(35).equals(((EstadoCidade) o).getCodUf()));
        ChamadoTest.escolher(tela.findViewById(R.id.spn_cidade), o -> Integer.valueOf(codCidade).equals(((EstadoCidade) o).getCodCidade()));
        ChamadoTest.escolher(tela.findViewById(R.id.spn_bandeira), o -> Integer.valueOf(codBandeira).equals(((EstadoCidade) o).getCodBandeira()));
        tela.findViewById(R.id.fab_pesquisar).performClick();
        RecyclerView lojas = tela.findViewById(R.id.recycler_loja_promotor);
        esperar(() -> lojas.getChildCount() > 0);
        return lojas;
    }

    private static String loja(RecyclerView lojas, int i) {
        return ((TextView) lojas.getChildAt(i).findViewById(R.id.txt_dados)).getText().toString();
    }

    @Test
    public void adicionaLojaAoRoteiroDaPromotoraEAEfetividadeDoPortalAMostra() throws Exception {
        ActivityListaEfetividade lista = lojasDaJuliana();
        View fab = lista.findViewById(R.id.fabAddLoja);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(0, linhasDaLoja(5004, 102));
        fab.performClick();
        ActivityAddLojaPromotor tela = (ActivityAddLojaPromotor) seguir(lista);
        try {
            // Atacadão in Osasco: store 5004
            RecyclerView lojas = buscar(tela, 3534401, 201);
            assertEquals(1, lojas.getAdapter().getItemCount());
            lojas.getChildAt(0).findViewById(R.id.mrow).performClick();
            tela.findViewById(R.id.fab_salvar).performClick();
            confirmar();
            ActivityListaEfetividade depois = (ActivityListaEfetividade) seguir(tela);
            Map<String, Object> pedido = portal.recebidos("salvaAdicionarLojas").get(portal.recebidos("salvaAdicionarLojas").size() - 1);
            assertEquals("102", pedido.get("codPessoa"));
            assertEquals("201", pedido.get("codSuperior"));
            assertEquals(1, linhasDaLoja(5004, 102));
            // the team's answer replaces the promoter's rows: her other store is not doubled
            assertEquals(1, linhasDaLoja(5003, 102));

            // the portal keeps it: the effectiveness refreshed from it still has the store
            int antes = portal.recebidos("dadosJsonEfetividade").size();
            shadowOf(depois).clickMenuItem(R.id.atualizar);
            confirmar();
            esperar(() -> portal.recebidos("dadosJsonEfetividade").size() > antes);
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, linhasDaLoja(5004, 102));
        } finally {
            portal.retirarLojasAdicionadas(102, 5004);
        }
    }

    @Test
    public void semLojaMarcadaNadaSeEnviaESemPromotorOPortalRecusa() throws Exception {
        ActivityEfetividadeGrafico grafico = abrirGrafico();
        grafico.findViewById(R.id.fabProximo).performClick();
        ActivityListaEfetividade lista = (ActivityListaEfetividade) seguir(grafico);
        // level 3: no promoter chosen yet
        esperar(() -> lista.findViewById(R.id.fabAddLoja).getVisibility() == View.VISIBLE);
        lista.findViewById(R.id.fabAddLoja).performClick();
        ActivityAddLojaPromotor tela = (ActivityAddLojaPromotor) seguir(lista);
        int enviados = portal.recebidos("salvaAdicionarLojas").size();
        int buscas = portal.recebidos("dadosJsonBuscarLojasRoteiroPromotor").size();

        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(app.getString(R.string.adicionar_alerta), mensagem(ShadowAlertDialog.getLatestAlertDialog()));
        // no state chosen: no search
        tela.findViewById(R.id.fab_pesquisar).performClick();
        esperar(() -> true);
        assertEquals(buscas, portal.recebidos("dadosJsonBuscarLojasRoteiroPromotor").size());

        // found (Carrefour Pinheiros in São Paulo) but not ticked: nothing to send
        RecyclerView lojas = buscar(tela, 3550308, 200);
        ShadowAlertDialog.reset();
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(app.getString(R.string.adicionar_alerta), mensagem(ShadowAlertDialog.getLatestAlertDialog()));

        // a filter typed before the next search (Extra) applies to that search's stores
        ((SearchView) tela.findViewById(R.id.sc_procurar_loja)).setQuery("extra", false);
        esperar(() -> lojas.getChildCount() == 0);
        buscar(tela, 3550308, 101);
        assertTrue(loja(lojas, 0).contains("Extra"));
        lojas.getChildAt(0).findViewById(R.id.mrow).performClick();
        tela.findViewById(R.id.fab_salvar).performClick();
        confirmar();
        // no promoter chosen at level 3: the portal refuses and the screen shows why
        esperar(() -> "Promotor não pertence à sua equipe.".equals(mensagem(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals(enviados + 1, portal.recebidos("salvaAdicionarLojas").size());
        Map<String, Object> pedido = portal.recebidos("salvaAdicionarLojas").get(enviados);
        assertEquals("0", pedido.get("codPessoa"));
        assertTrue(String.valueOf(pedido.get("dadosJson")).contains("5003"));
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    private static String mensagem(AlertDialog alerta) {
        TextView t = alerta == null ? null : alerta.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }
}
