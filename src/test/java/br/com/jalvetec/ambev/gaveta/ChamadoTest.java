package br.com.jalvetec.ambev.gaveta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalvetec.spotcamera.gallery.SpotGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.chamado.ActivityChamado;
import br.com.jalvetec.ambev.principal.chamado.ActivityChamadoDetalhe;
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado;
import br.com.jalvetec.ambev.regras.model.AtendimentoChamadoDetalhe;
import br.com.jalvetec.ambev.regras.model.Departamento;
import br.com.jalvetec.ambev.regras.model.RedeLoja;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper;

/** Support tickets, from the drawer entry of the main screen. */
public class ChamadoTest extends AppTeste {

    static final long CHAMADO_DADOS = 20240105093000L;

    @org.junit.Before
    public void mostrarLog() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private ActivityChamado abrirChamados(String login, String senha) throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar(login, senha);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_chamado).isVisible());
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_chamado));
        ActivityChamado tela = (ActivityChamado) seguir(principal);
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    public static void escolher(Spinner s, Predicate<Object> item) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (item.test(s.getAdapter().getItem(i))) {
                // the selection callback is handed the spinner as the row view (the dialog is not laid out here)
                android.widget.AdapterView.OnItemSelectedListener ouvinte = s.getOnItemSelectedListener();
                s.setOnItemSelectedListener(null);
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                s.setOnItemSelectedListener(ouvinte);
                if (ouvinte != null) ouvinte.onItemSelected(s, s, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("item não encontrado no spinner");
    }

    /** Picks a picture in the gallery stand-in the screen opened and hands it back. */
    public static void escolherNaGaleria(Activity tela) {
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertNotNull(pedido);
        assertEquals(SpotGallery.class.getName(), pedido.intent.getComponent().getClassName());
        SpotGallery galeria = Robolectric.buildActivity(SpotGallery.class, pedido.intent).setup().get();
        galeria.getBotaoSelecionar().performClick();
        Intent resultado = shadowOf(galeria).getResultIntent();
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(galeria).getResultCode(), resultado);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like esperar, for work that takes longer under the test host (photo resizing and upload). */
    static void esperarMais(java.util.concurrent.Callable<Boolean> condicao) throws Exception {
        for (int i = 0; ; i++) {
            try {
                esperar(condicao);
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
        }
    }

    public static void confirmar() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment abrirNovoChamado(ActivityChamado tela) {
        tela.findViewById(R.id.fab_adicionar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("FRAGMENTO_CHAMADO");
        assertNotNull(dialogo);
        return dialogo;
    }

    private static void preencher(DialogFragment d, String tipo, String rede, Integer loja, String descricao) {
        escolher(d.requireView().findViewById(R.id.spn_departamento), o -> "Trade Marketing".equals(((Departamento) o).getDesDepartamento()));
        escolher(d.requireView().findViewById(R.id.spn_tipo_atendimento), o -> tipo.equals(((Departamento) o).getDesTipoDepartamento()));
        if (rede != null) escolher(d.requireView().findViewById(R.id.spn_rede), o -> rede.equals(((RedeLoja) o).getDesRede()));
        if (loja != null) escolher(d.requireView().findViewById(R.id.spn_loja), o -> loja.equals(((RedeLoja) o).getCodLoja()));
        ((EditText) d.requireView().findViewById(R.id.edt_descricao)).setText(descricao);
    }

    private static void salvar(DialogFragment d) {
        ((androidx.appcompat.app.AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> chamadoEnviado(long depois, String descricao) {
        for (Map<String, Object> m : portal.recebidos("salva_chamado")) {
            Object json = m.get("json");
            if (json instanceof Map && String.valueOf(json).contains(descricao)) return m;
        }
        return null;
    }

    @Test
    public void abreUmChamadoComAnexoEAListaMostra() throws Exception {
        ActivityChamado tela = abrirChamados("carlos.souza", "promo123");
        DialogFragment d = abrirNovoChamado(tela);
        String descricao = "Faltou material de PDV na loja " + System.nanoTime();
        preencher(d, "Material de PDV", "GPA", 5001, descricao);
        d.requireView().findViewById(R.id.img_attach).performClick();
        escolherNaGaleria(tela);
        int anexosAntes = portal.recebidos("fileChamado").size();
        salvar(d);
        confirmar();
        esperarMais(() -> chamadoEnviado(0, descricao) != null);
        esperar(() -> ((RecyclerView) tela.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                && listaTem(tela, descricao));

        @SuppressWarnings("unchecked")
        Map<String, Object> json = (Map<String, Object>) chamadoEnviado(0, descricao).get("json");
        assertEquals(5001.0, json.get("codLoja"));
        assertEquals(101.0, json.get("codPessoa"));
        List<?> detalhes = (List<?>) json.get("LISTA_CHAMADO_DETALHE");
        String anexo = (String) ((Map<?, ?>) detalhes.get(0)).get("anexo");
        assertFalse(anexo.isEmpty());
        assertEquals(anexosAntes + 1, portal.recebidos("fileChamado").size());
        assertNotNull(portal.arquivo(anexo));

        AtendimentoChamado local = null;
        for (AtendimentoChamado a : new AtendimentoDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select(101)) {
            if (descricao.equals(a.getPrimeiroComentario())) local = a;
        }
        assertNotNull(local);
        assertNull(d.getDialog() != null && d.getDialog().isShowing() ? "aberto" : null);
    }

    private static boolean listaTem(ActivityChamado tela, String descricao) {
        for (AtendimentoChamado a : tela.getLista()) if (descricao.equals(a.getPrimeiroComentario())) return true;
        return false;
    }

    @Test
    public void chamadoSemLojaOuComDescricaoCurtaNaoEEnviado() throws Exception {
        ActivityChamado tela = abrirChamados("carlos.souza", "promo123");
        int antes = portal.recebidos("salva_chamado").size();
        DialogFragment d = abrirNovoChamado(tela);
        // the type asks for a store: without chain and store it stays on the form
        preencher(d, "Material de PDV", null, null, "Descrição longa o bastante");
        salvar(d);
        assertTrue(d.getDialog().isShowing());
        // a type without store, but a description under 10 characters
        preencher(d, "Dúvida sobre campanha", null, null, "curta");
        salvar(d);
        assertTrue(d.getDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(antes, portal.recebidos("salva_chamado").size());
        // the same type with a long description goes without a store (codLoja 0)
        String descricao = "Dúvida sobre a campanha " + System.nanoTime();
        ((EditText) d.requireView().findViewById(R.id.edt_descricao)).setText(descricao);
        salvar(d);
        confirmar();
        esperar(() -> chamadoEnviado(0, descricao) != null);
        assertEquals(0.0, ((Map<?, ?>) chamadoEnviado(0, descricao).get("json")).get("codLoja"));
        assertTrue(((List<?>) chamadoEnviado(0, descricao).get("arquivos")).isEmpty());
    }

    @Test
    public void atualizaAListaDoPortal() throws Exception {
        ActivityChamado tela = abrirChamados("carlos.souza", "promo123");
        String texto = "Resposta nova do suporte " + System.nanoTime();
        long cod = portal.responderChamado(CHAMADO_DADOS, texto);
        shadowOf(tela).clickMenuItem(R.id.ic_atualiza_chamado);
        confirmar();
        esperar(() -> {
            for (AtendimentoChamadoDetalhe x : new AtendimentoDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select(CHAMADO_DADOS)) {
                if (x.getCodAtendimentoDetalhe() == cod) return true;
            }
            return false;
        });
        esperar(() -> {
            for (AtendimentoChamado a : tela.getLista()) {
                if (a.getCodAtendimento() == CHAMADO_DADOS) return a.getQtdFlNaoLida() != null && a.getQtdFlNaoLida() > 0;
            }
            return false;
        });
    }

    @Test
    public void abreOChamadoMarcaLidoEResponde() throws Exception {
        portal.responderChamado(CHAMADO_DADOS, "Pode confirmar o recebimento?");
        ActivityChamado tela = abrirChamados("carlos.souza", "promo123");
        RecyclerView lista = tela.findViewById(R.id.recycler_view);
        esperar(() -> lista.getChildCount() > 0);
        int posicao = -1;
        for (int i = 0; i < tela.getLista().size(); i++) if (tela.getLista().get(i).getCodAtendimento() == CHAMADO_DADOS) posicao = i;
        assertTrue(posicao >= 0);
        lista.scrollToPosition(posicao);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder vh = lista.findViewHolderForAdapterPosition(posicao);
        int lidosAntes = portal.recebidos("salva_chamado_lido").size();
        vh.itemView.findViewById(R.id.mrow).performClick();
        ActivityChamadoDetalhe detalhe = (ActivityChamadoDetalhe) seguir(tela);

        esperar(() -> portal.recebidos("salva_chamado_lido").size() > lidosAntes);
        esperar(() -> {
            for (AtendimentoChamadoDetalhe x : new AtendimentoDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select(CHAMADO_DADOS)) {
                if (x.getCodPessoa() != 101 && x.getFlLido() == 0) return false;
            }
            return true;
        });
        Map<String, Object> lido = portal.recebidos("salva_chamado_lido").get(portal.recebidos("salva_chamado_lido").size() - 1);
        assertEquals(String.valueOf(CHAMADO_DADOS), lido.get("codAtendimento"));

        int mensagensAntes = detalhe.getLista().size();
        String resposta = "Recebi o material, obrigado " + System.nanoTime();
        detalhe.findViewById(R.id.img_attach).performClick();
        escolherNaGaleria(detalhe);
        ((EditText) detalhe.findViewById(R.id.edt_mensagem)).setText(resposta);
        detalhe.findViewById(R.id.img_send).performClick();
        confirmar();
        esperarMais(() -> chamadoEnviado(0, resposta) != null);
        esperar(() -> detalhe.getLista().size() == mensagensAntes + 1);
        List<?> detalhes = (List<?>) ((Map<?, ?>) chamadoEnviado(0, resposta).get("json")).get("LISTA_CHAMADO_DETALHE");
        String anexo = (String) ((Map<?, ?>) detalhes.get(0)).get("anexo");
        assertNotNull(portal.arquivo(anexo));
        assertEquals("", ((EditText) detalhe.findViewById(R.id.edt_mensagem)).getText().toString());

        // the sent attachment is not sent again with the next reply
        String outra = "Segue sem anexo " + System.nanoTime();
        ((EditText) detalhe.findViewById(R.id.edt_mensagem)).setText(outra);
        detalhe.findViewById(R.id.img_send).performClick();
        confirmar();
        esperarMais(() -> chamadoEnviado(0, outra) != null);
        detalhes = (List<?>) ((Map<?, ?>) chamadoEnviado(0, outra).get("json")).get("LISTA_CHAMADO_DETALHE");
        assertEquals("", ((Map<?, ?>) detalhes.get(0)).get("anexo"));
    }
}
