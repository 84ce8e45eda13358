package br.com.jalvetec.ambev.gaveta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.aprovacaofotos.ActivityAprovacaoFotos;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew;
import br.com.jalvetec.ambev.util.sqlite.dao.AprovacaoDAOHelper;

/** Photo approval by the leader, from the drawer entry of the main screen. */
public class AprovacaoFotosTest extends AppTeste {

    /** Carlos's execution photo (indicator "Foto de execução") and Juliana's extra point ("Ponto extra"). */
    static final int COLETA_CARLOS = 90011, COLETA_JULIANA = 90021;

    @org.junit.Before
    public void mostrarLog() {
        ShadowLog.stream = System.out;
    }

    private ActivityAprovacaoFotos abrirAprovacao() throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar("fernanda.lima", "lider789");
        carregarRoteiro(principal);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_aprovacao).isVisible());
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_aprovacao));
        ActivityAprovacaoFotos tela = (ActivityAprovacaoFotos) seguir(principal);
        // the screen's first (empty) loads come back from the background: let them land before choosing
        esperar(() -> {
            Thread.sleep(150);
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
        return tela;
    }

    /** Chooses the indicator and waits for its people (level 0). */
    private static RecyclerView indicador(ActivityAprovacaoFotos tela, String indicador) throws Exception {
        ChamadoTest.escolher(tela.findViewById(R.id.spn_indicador), o -> indicador.equals(((AprovacaoNew) o).getDesIndicadorColeta()));
        RecyclerView rv = tela.findViewById(R.id.recycleview);
        esperar(() -> tela.getLista().size() == 1 && rv.getChildCount() == 1 && tela.getNivel() == 0);
        return rv;
    }

    /**
     * Taps the only row of the list and waits for the level below. The tap raises the tapped row's own
     * nivel at once, so the wait is for rows other than that one: the level below, loaded.
     */
    private static void descer(ActivityAprovacaoFotos tela, RecyclerView rv) throws Exception {
        int nivel = tela.getNivel();
        Object tocada = tela.getLista().get(0);
        rv.getChildAt(0).findViewById(R.id.mrow).performClick();
        esperar(() -> tela.getNivel() == nivel + 1 && tela.getLista().size() == 1 && rv.getChildCount() == 1
                && tela.getLista().get(0) != tocada && tela.getLista().get(0).getNivel() == nivel + 1);
    }

    private static DialogFragment dialogo(ActivityAprovacaoFotos tela) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("FRAGMENTO_APROVACAO");
    }

    private static void botao(DialogFragment d, int qual) {
        ((androidx.appcompat.app.AlertDialog) d.getDialog()).getButton(qual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Integer flAprovado(int codPesquisaServColeta) {
        android.database.Cursor c = SqliteDataBaseHelper.INSTANCE.openDB(app).rawQuery(
                "SELECT flAprovado FROM TB_Aprovacao WHERE codPesquisaServColeta = ?", new String[]{String.valueOf(codPesquisaServColeta)});
        try {
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void aprovaAFotoDoPromotorEMarcaALinha() throws Exception {
        portal.aprovacao(COLETA_CARLOS, -1);
        try {
            ActivityAprovacaoFotos tela = abrirAprovacao();
            RecyclerView rv = indicador(tela, "Foto de execução");
            assertEquals("Carlos Souza", tela.getLista().get(0).getNomPessoa());
            descer(tela, rv);
            assertEquals("Carlos Souza", String.valueOf(tela.getSupportActionBar().getSubtitle()));
            assertEquals(0, tela.getLista().get(0).getStatus());
            // the card shows the collection's own date, not today's
            assertTrue(String.valueOf(((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.txt_dados)).getText()).contains("10/01/2024"));
            // the item's photo comes from the portal's address
            RecyclerView fotos = rv.getChildAt(0).findViewById(R.id.recycle);
            esperar(() -> fotos.getChildCount() == 1 && ((ImageView) fotos.getChildAt(0).findViewById(R.id.img_foto)).getDrawable() != null);

            rv.getChildAt(0).findViewById(R.id.mrow).performClick();
            DialogFragment d = dialogo(tela);
            ((Switch) d.requireView().findViewById(R.id.s_aprovacao)).setChecked(true);
            int antes = portal.recebidos("salva_aprovacao_fotos").size();
            botao(d, AlertDialog.BUTTON_POSITIVE);
            ChamadoTest.confirmar();
            esperar(() -> portal.recebidos("salva_aprovacao_fotos").size() > antes);
            esperar(() -> tela.getLista().get(0).getStatus() == 2);

            Map<?, ?> json = (Map<?, ?>) portal.recebidos("salva_aprovacao_fotos").get(antes).get("json");
            assertEquals((double) COLETA_CARLOS, json.get("codPesquisaServColeta"));
            assertEquals(1.0, json.get("flAprovado"));
            assertEquals(Integer.valueOf(1), flAprovado(COLETA_CARLOS));
            assertNull(dialogo(tela));
            assertTrue(String.valueOf(((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.txt_dados)).getText()).contains("(Aprovado)"));
        } finally {
            portal.aprovacao(COLETA_CARLOS, -1);
        }
    }

    @Test
    public void atualizaAsAprovacoesDoPortal() throws Exception {
        portal.aprovacao(COLETA_JULIANA, -1);
        try {
            ActivityAprovacaoFotos tela = abrirAprovacao();
            indicador(tela, "Ponto extra");
            assertEquals(0, tela.getLista().get(0).getStatus());
            // decided on the portal meanwhile
            portal.aprovacao(COLETA_JULIANA, 0);
            int antes = portal.recebidos("atualizar_aprovacao_fotos").size();
            shadowOf(tela).clickMenuItem(R.id.atualizar);
            ChamadoTest.confirmar();
            esperar(() -> portal.recebidos("atualizar_aprovacao_fotos").size() > antes && Integer.valueOf(0).equals(flAprovado(COLETA_JULIANA)));
            esperar(() -> tela.getLista().size() == 1 && tela.getLista().get(0).getStatus() == 2);
            assertEquals("Juliana Reis", tela.getLista().get(0).getNomPessoa());
        } finally {
            portal.aprovacao(COLETA_JULIANA, -1);
        }
    }

    @Test
    public void cancelarNaoEnviaEReprovarEnviaZero() throws Exception {
        portal.aprovacao(COLETA_JULIANA, -1);
        try {
            ActivityAprovacaoFotos tela = abrirAprovacao();
            RecyclerView rv = indicador(tela, "Ponto extra");
            descer(tela, rv);
            int antes = portal.recebidos("salva_aprovacao_fotos").size();
            View linha = rv.getChildAt(0).findViewById(R.id.mrow);
            linha.performClick();
            botao(dialogo(tela), AlertDialog.BUTTON_NEGATIVE);
            assertNull(dialogo(tela));
            assertTrue(linha.isClickable());

            linha.performClick();
            DialogFragment d = dialogo(tela);
            assertFalse(((Switch) d.requireView().findViewById(R.id.s_aprovacao)).isChecked());
            botao(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(antes, portal.recebidos("salva_aprovacao_fotos").size());
            ChamadoTest.confirmar();
            esperar(() -> tela.getLista().get(0).getStatus() == 2);
            assertEquals(antes + 1, portal.recebidos("salva_aprovacao_fotos").size());
            assertEquals(0.0, ((Map<?, ?>) portal.recebidos("salva_aprovacao_fotos").get(antes).get("json")).get("flAprovado"));
            assertEquals(Integer.valueOf(0), flAprovado(COLETA_JULIANA));
            assertTrue(String.valueOf(((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.txt_dados)).getText()).contains("(Reprovado)"));
        } finally {
            portal.aprovacao(COLETA_JULIANA, -1);
        }
    }

    @Test
    public void itemJaDecididoNaoReabreEVoltarSobeUmNivel() throws Exception {
        portal.aprovacao(COLETA_CARLOS, 1);
        try {
            ActivityAprovacaoFotos tela = abrirAprovacao();
            RecyclerView rv = indicador(tela, "Foto de execução");
            assertEquals(2, tela.getLista().get(0).getStatus());
            descer(tela, rv);
            assertEquals(2, tela.getLista().get(0).getStatus());
            rv.getChildAt(0).findViewById(R.id.mrow).performClick();
            assertNull(dialogo(tela));

            tela.onBackPressed();
            esperar(() -> tela.getNivel() == 0 && tela.getLista().size() == 1 && tela.getLista().get(0).getNivel() == 0);
            assertEquals("Carlos Souza", tela.getLista().get(0).getNomPessoa());
            assertEquals(tela.getString(R.string.aprovacao_fotos), String.valueOf(tela.getSupportActionBar().getSubtitle()));
            assertNull(shadowOf(tela).getNextStartedActivity());
            tela.onBackPressed();
            assertEquals(ActivityPrincipal.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        } finally {
            portal.aprovacao(COLETA_CARLOS, -1);
        }
    }
}
