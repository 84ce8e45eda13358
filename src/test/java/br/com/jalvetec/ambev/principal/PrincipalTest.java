package br.com.jalvetec.ambev.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jalvetec.spotcamera.SpotCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.biblioteca.ActivityBiblioteca;
import br.com.jalvetec.ambev.principal.chamado.ActivityChamado;
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat;
import br.com.jalvetec.ambev.principal.dashboard.ActivityDashBoard;
import br.com.jalvetec.ambev.principal.formulariopromotor.ActivityListaFormularioPromotor;
import br.com.jalvetec.ambev.regras.model.Justificativa;
import br.com.jalvetec.ambev.regras.model.Login;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.FormataData;
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.BibliotecaDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioPromotorDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper;

/** The main screen's jobs: home, pending surveys, calendar, log out, profile and dashboard. */
public class PrincipalTest extends AppTeste {

    /**
     * A visit of the downloaded route left from yesterday: checked in (flColeta 1) with its survey and a
     * justification photo not sent yet, as the visit screens leave it. Returns its codRoteiro.
     */
    static int pesquisaDeOntem(Application app, int codLoja) throws Exception {
        SQLiteDatabase db = SqliteDataBaseHelper.INSTANCE.openDB(app);
        int codRoteiro;
        try (Cursor c = db.rawQuery("SELECT codRoteiro FROM TB_Roteiro WHERE codLoja = ?", new String[]{String.valueOf(codLoja)})) {
            assertTrue(c.moveToFirst());
            codRoteiro = c.getInt(0);
        }
        Date ontem = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        db.execSQL("UPDATE TB_Roteiro SET dataVisita = ?, flColeta = 1 WHERE codRoteiro = ?",
                new Object[]{new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(ontem), codRoteiro});

        File foto = new File(app.getExternalFilesDir(null), "justificativa_" + codRoteiro + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream saida = new FileOutputStream(foto)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }

        Pesquisa pesquisa = new Pesquisa();
        pesquisa.setCodRoteiro(codRoteiro);
        pesquisa.setCodPessoa(101);
        pesquisa.setCodLoja(codLoja);
        pesquisa.setCodRota(11);
        pesquisa.setCodBu(1);
        pesquisa.setCodSubBu(2);
        pesquisa.setData(new SimpleDateFormat(FormataData.SQL_3, Locale.ROOT).format(ontem));
        pesquisa.setCodJustificativa(0);
        pesquisa.setDesJustificativa("");
        pesquisa.setFoto(foto.getAbsolutePath());
        pesquisa.setFlFotoEnviada(0);
        pesquisa.setFlPesquisaEnviada(0);
        pesquisa.setFlTemOcorrencia(-1);
        new PesquisaDAOHelper(db).insert(pesquisa);
        return codRoteiro;
    }

    private static Menu gaveta(Activity principal) {
        return ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu();
    }

    private static void abrirNaGaveta(Activity principal, int id) {
        gaveta(principal).performIdentifierAction(id, 0);
    }

    private static String contador(Activity principal, int id) {
        return ((TextView) gaveta(principal).findItem(id).getActionView()).getText().toString();
    }

    /** Taps a dialog button; the dialog hands the click to its listener through the main looper. */
    private static void clicar(View botao) {
        botao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mensagem(AlertDialog alerta) {
        return ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
    }

    private int flColeta(int codRoteiro) {
        try (Cursor c = SqliteDataBaseHelper.INSTANCE.openDB(app).rawQuery("SELECT flColeta FROM TB_Roteiro WHERE codRoteiro = ?",
                new String[]{String.valueOf(codRoteiro)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The position of a reason in the justification spinner (only reasons allowed for pending surveys are listed). */
    private static int posicao(Spinner motivos, String descricao) {
        for (int i = 0; i < motivos.getAdapter().getCount(); i++) {
            if (descricao.equals(((Justificativa) motivos.getAdapter().getItem(i)).getDesJustificativa())) return i;
        }
        throw new AssertionError("motivo não listado: " + descricao);
    }

    private static void dispor(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Puts the person's password (and an empty photo) back on the portal, as other tests log in with it. */
    private static void restaurarSenha(int codPessoa, String senha, String foto) throws Exception {
        String json = "{\"codPessoa\":" + codPessoa + ",\"senha\":\"" + senha + "\",\"fotoPerfil\":\"" + foto + "\"}";
        URL url = new URL(portal.url() + "/mobile/m_retrofit_sinc/salvaConfiguracao.php?dadosJson="
                + URLEncoder.encode(json, "UTF-8"));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        assertEquals(200, con.getResponseCode());
        con.getInputStream().close();
    }

    @Test
    public void inicioMostraMenusContadoresRelogioMensagensEUsuario() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // Entries allowed by the configuration rows, for a promoter (codPerfil 2).
        Menu menu = gaveta(principal);
        assertTrue(menu.findItem(R.id.nav_roteiro).isVisible());
        assertTrue(menu.findItem(R.id.nav_formulario).isVisible());
        assertTrue(menu.findItem(R.id.nav_chamado).isVisible());
        assertTrue(menu.findItem(R.id.nav_chat).isVisible());
        assertTrue(menu.findItem(R.id.nav_biblioteca).isVisible());
        assertTrue(menu.findItem(R.id.nav_configuracao).isVisible());
        assertFalse(menu.findItem(R.id.nav_efetividade).isVisible());
        assertFalse(menu.findItem(R.id.nav_dashboard).isVisible());
        assertFalse(menu.findItem(R.id.nav_aprovacao).isVisible());

        // Counters: two visits today, the unread support replies, the library and the out-of-store forms.
        SQLiteDatabase db = SqliteDataBaseHelper.INSTANCE.openDB(app);
        assertEquals("2", contador(principal, R.id.nav_roteiro));
        int naoLidos = new AtendimentoDAOHelper(db).selectQuantidadeNaoLido(101);
        assertTrue(naoLidos > 0);
        assertEquals(String.valueOf(naoLidos), contador(principal, R.id.nav_chamado));
        int biblioteca = new BibliotecaDAOHelper(db).select();
        assertTrue(biblioteca > 0);
        assertEquals(String.valueOf(biblioteca), contador(principal, R.id.nav_biblioteca));
        int formularios = new FormularioPromotorDAOHelper(db).qtd(0);
        assertTrue(formularios > 0);
        assertEquals(String.valueOf(formularios), contador(principal, R.id.nav_formulario));

        // The clock.
        TextView relogio = principal.findViewById(R.id.txt_data_hora);
        esperar(() -> relogio.getText().length() > 0);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date()), relogio.getText().toString().substring(0, 10));

        // The message carousel from TB_Mobile_Mensagem.
        esperar(() -> ((ViewPager) principal.findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager carrossel = principal.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.mobile_mensagem_tela_2).getVisibility());
        assertEquals(2, carrossel.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) principal.findViewById(R.id.slide_dot)).getChildCount());
        esperar(() -> carrossel.findViewById(R.id.txt_title) != null);
        assertEquals("Campanha de Verão", ((TextView) carrossel.findViewById(R.id.txt_title)).getText().toString());
        android.widget.ImageView figura = carrossel.findViewById(R.id.img_mensagem);
        esperar(() -> figura.getDrawable() != null);

        // The user's name, version and photo (downloaded at login).
        View cabecalho = ((NavigationView) principal.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Carlos Souza", ((TextView) cabecalho.findViewById(R.id.nome_usuario)).getText().toString());
        assertEquals("Versão 1.0", ((TextView) cabecalho.findViewById(R.id.versao)).getText().toString());
        File foto = new File(app.getExternalFilesDir(null), app.getString(R.string.db_name_directory) + "/101/foto_101.jpg");
        assertTrue(foto.isFile());
        Bitmap baixada = BitmapFactory.decodeFile(foto.getAbsolutePath());
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) cabecalho.findViewById(R.id.img_usuario)).getDrawable()).getBitmap();
        assertEquals(baixada.getWidth(), mostrada.getWidth());
        assertEquals(baixada.getPixel(2, 2), mostrada.getPixel(2, 2));

        // Each entry opens its screen.
        Object[][] entradas = {
                {R.id.nav_roteiro, ActivityRoteiro.class},
                {R.id.nav_formulario, ActivityListaFormularioPromotor.class},
                {R.id.nav_chamado, ActivityChamado.class},
                {R.id.nav_chat, ActivityPrincipalChat.class},
                {R.id.nav_biblioteca, ActivityBiblioteca.class},
                {R.id.nav_configuracao, ActivityConfiguracao.class},
        };
        for (Object[] entrada : entradas) {
            abrirNaGaveta(principal, (Integer) entrada[0]);
            Activity tela = proxima(principal);
            assertNotNull(tela);
            assertEquals(entrada[1], tela.getClass());
        }

        // Turning the phone rebuilds the screen, message pages included.
        org.robolectric.android.controller.ActivityController<ActivityPrincipal> girada =
                Robolectric.buildActivity(ActivityPrincipal.class, principal.getIntent()).setup();
        esperar(() -> girada.get().findViewById(R.id.viewPager).findViewById(R.id.txt_title) != null);
        girada.recreate();
        esperar(() -> girada.get().findViewById(R.id.viewPager).findViewById(R.id.txt_title) != null);
    }

    @Test
    public void enviarPesquisasPendentesComJustificativa() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        int codRoteiro = pesquisaDeOntem(app, 5002);
        int fotos = portal.recebidos("salva_foto").size();
        int pesquisas = portal.recebidos("salva_dados_json").size();

        principal.findViewById(R.id.fab_atualizar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        RecyclerView lojas = dialogo.findViewById(R.id.lista_roteiro);
        assertEquals(1, lojas.getAdapter().getItemCount());

        Spinner motivo = dialogo.findViewById(R.id.spn_justificativa);
        motivo.setSelection(posicao(motivo, "Problema com transporte"));
        ((EditText) dialogo.findViewById(R.id.edt_justificativa)).setText("Sem transporte até a loja ontem");
        clicar(dialogo.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_deseja_enviar_pesquisa), mensagem(confirma));
        clicar(confirma.getButton(AlertDialog.BUTTON_POSITIVE));

        esperar(() -> !dialogo.isShowing());
        assertEquals(2, flColeta(codRoteiro));

        List<Map<String, Object>> recebidasFotos = portal.recebidos("salva_foto");
        assertEquals(fotos + 1, recebidasFotos.size());
        Map<String, Object> foto = recebidasFotos.get(recebidasFotos.size() - 1);
        assertEquals(String.valueOf(codRoteiro), foto.get("codRoteiro"));
        Map<?, ?> arquivo = (Map<?, ?>) ((List<?>) foto.get("arquivos")).get(0);
        assertEquals("justificativa_" + codRoteiro + ".jpg", arquivo.get("nome"));

        List<Map<String, Object>> recebidas = portal.recebidos("salva_dados_json");
        assertEquals(pesquisas + 1, recebidas.size());
        Map<String, Object> pesquisa = recebidas.get(recebidas.size() - 1);
        assertEquals(String.valueOf(codRoteiro), pesquisa.get("codRoteiro"));
        Map<?, ?> json = (Map<?, ?>) pesquisa.get("json");
        assertEquals(3.0, json.get("codJustificativa"));
        assertEquals("Sem transporte até a loja ontem", json.get("desJustificativa"));
        try (Cursor c = SqliteDataBaseHelper.INSTANCE.openDB(app).rawQuery("SELECT flFotoEnviada FROM TB_Pesquisa WHERE codRoteiro = ?",
                new String[]{String.valueOf(codRoteiro)})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void pesquisasPendentesSemMotivoOuComTextoCurtoNaoEnviam() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        int codRoteiro = pesquisaDeOntem(app, 5002);
        int pesquisas = portal.recebidos("salva_dados_json").size();

        principal.findViewById(R.id.fab_atualizar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText texto = dialogo.findViewById(R.id.edt_justificativa);
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();

        // No reason chosen: the placeholder is refused.
        texto.setText("Sem transporte até a loja ontem");
        clicar(dialogo.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == antes);

        // A text under 10 characters is refused.
        Spinner motivo = dialogo.findViewById(R.id.spn_justificativa);
        motivo.setSelection(posicao(motivo, "Problema com transporte"));
        texto.setText("curto");
        clicar(dialogo.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.minimo_caracteres).replace("_CARAC", "10"), String.valueOf(texto.getError()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == antes);

        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogo.isShowing());
        assertEquals(1, flColeta(codRoteiro));
        assertEquals(pesquisas, portal.recebidos("salva_dados_json").size());
    }

    @Test
    public void calendarioMostraSemanasEDepoisAsVisitas() throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar("carlos.souza", "promo123");
        assertFalse(principal.getMenu().findItem(R.id.id_calendario).isVisible());
        carregarRoteiro(principal);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        esperar(() -> principal.getMenu().findItem(R.id.id_calendario).isVisible());

        shadowOf(principal).clickMenuItem(R.id.id_calendario);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView lista = dialogo.findViewById(R.id.considerule);
        esperar(() -> lista.getAdapter().getItemCount() == 7);
        Button voltar = dialogo.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, voltar.getVisibility());

        dispor(lista);
        View segunda = lista.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) segunda.findViewById(R.id.txt_dados)).getText().toString().contains("Segunda-feira"));
        segunda.findViewById(R.id.mrow).performClick();
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, voltar.getVisibility());
        dispor(lista);
        assertTrue(((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_dados)).getText().toString().contains("Pão de Açúcar Paulista"));
        assertTrue(((TextView) lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_dados)).getText().toString().contains("Carrefour Pinheiros"));

        voltar.performClick();
        esperar(() -> lista.getAdapter().getItemCount() == 7);
        assertEquals(View.GONE, voltar.getVisibility());
    }

    @Test
    public void sairPelaGavetaEncerraASessao() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        abrirNaGaveta(principal, R.id.nav_sair);
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_sair_sistema).replace("_SISTEMA", app.getString(R.string.app_name)), mensagem(confirma));
        clicar(confirma.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(proxima(principal) instanceof ActivityLogin);
        assertNull(new Login().retornar(app));
    }

    @Test
    public void voltarDuranteACargaNaoSaiEDepoisPedeConfirmacao() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        principal.findViewById(R.id.fab_atualizar).performClick();
        assertEquals(View.VISIBLE, principal.findViewById(R.id.clLoadingRoteiro).getVisibility());
        principal.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        esperar(() -> principal.findViewById(R.id.clLoadingRoteiro).getVisibility() != View.VISIBLE);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        principal.onBackPressed();
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirma.isShowing());
        assertEquals(app.getString(R.string.msg_sair_sistema).replace("_SISTEMA", app.getString(R.string.app_name)), mensagem(confirma));
        assertNotNull(new Login().retornar(app));
    }

    @Test
    public void perfilTrocaSenhaEFotoNoPortal() throws Exception {
        try {
            Activity principal = entrar("ricardo.alves", "coord321");
            abrirNaGaveta(principal, R.id.nav_configuracao);
            Activity perfil = proxima(principal);
            assertTrue(perfil instanceof ActivityConfiguracao);
            assertEquals("Ricardo Alves", ((TextView) perfil.findViewById(R.id.configuracao_nome)).getText().toString());
            assertEquals("ricardo.alves", ((TextView) perfil.findViewById(R.id.configuracao_usuario)).getText().toString());
            assertEquals("ricardo.alves@portal.example", ((TextView) perfil.findViewById(R.id.configuracao_email)).getText().toString());
            assertEquals("Av. Paulista, 1000, São Paulo", ((TextView) perfil.findViewById(R.id.configuracao_endereco_cidade)).getText().toString());
            EditText senha = perfil.findViewById(R.id.edt_senha);
            assertEquals("coord321", senha.getText().toString());

            // A new photo from the camera.
            perfil.findViewById(R.id.fab_edt_foto).performClick();
            ShadowActivity.IntentForResult pedido = shadowOf(perfil).getNextStartedActivityForResult();
            SpotCamera camera = Robolectric.buildActivity(SpotCamera.class, pedido.intent).setup().get();
            camera.getBotaoCapturar().performClick();
            shadowOf(perfil).receiveResult(pedido.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

            int fotos = portal.recebidos("salvaArquivoPromotor").size();
            senha.setText("nova4321");
            perfil.findViewById(R.id.fab_salvar).performClick();
            esperar(() -> "nova4321".equals(new LoginDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select("ricardo.alves").getSenha()));

            List<Map<String, Object>> enviadas = portal.recebidos("salvaArquivoPromotor");
            assertEquals(fotos + 1, enviadas.size());
            assertEquals("301", enviadas.get(enviadas.size() - 1).get("codPessoa"));
            String nomeFoto = (String) ((Map<?, ?>) ((List<?>) enviadas.get(enviadas.size() - 1).get("arquivos")).get(0)).get("nome");

            Login gravado = new LoginDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select("ricardo.alves");
            assertEquals(nomeFoto, gravado.getFotoPerfil());
            Login sessao = new Login().retornar(app);
            assertEquals("nova4321", sessao.getSenha());
            assertEquals(nomeFoto, sessao.getFotoPerfil());
            List<Map<String, Object>> configuracoes = portal.recebidos("salvaConfiguracao");
            Map<?, ?> json = (Map<?, ?>) configuracoes.get(configuracoes.size() - 1).get("json");
            assertEquals("nova4321", json.get("senha"));
            assertEquals(nomeFoto, json.get("fotoPerfil"));
        } finally {
            restaurarSenha(301, "coord321", "");
        }
    }

    @Test
    public void perfilSemFotoNovaTrocaSoASenhaESenhaCurtaERecusada() throws Exception {
        try {
            Activity principal = entrar("carlos.souza", "promo123");
            abrirNaGaveta(principal, R.id.nav_configuracao);
            Activity perfil = proxima(principal);
            EditText senha = perfil.findViewById(R.id.edt_senha);
            int pedidos = portal.recebidos("salvaConfiguracao").size();

            senha.setText("abc");
            perfil.findViewById(R.id.fab_salvar).performClick();
            assertEquals(app.getString(R.string.minimo_caracteres).replace("_CARAC", "4"), String.valueOf(senha.getError()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(pedidos, portal.recebidos("salvaConfiguracao").size());

            // The photo already on the portal (only its name is kept) is not uploaded again.
            int fotos = portal.recebidos("salvaArquivoPromotor").size();
            senha.setText("outra123");
            perfil.findViewById(R.id.fab_salvar).performClick();
            esperar(() -> "outra123".equals(new Login().retornar(app).getSenha()));
            assertEquals("outra123", new LoginDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select("carlos.souza").getSenha());
            assertEquals("foto_101.jpg", new Login().retornar(app).getFotoPerfil());
            assertEquals(pedidos + 1, portal.recebidos("salvaConfiguracao").size());
            assertEquals(fotos, portal.recebidos("salvaArquivoPromotor").size());
        } finally {
            restaurarSenha(101, "promo123", "foto_101.jpg");
        }
    }

    @Test
    public void dashboardCarregaAPaginaDoPortalComOCodigoDaPessoa() throws Exception {
        Activity principal = entrar("ricardo.alves", "coord321");
        Menu menu = gaveta(principal);
        assertTrue(menu.findItem(R.id.nav_dashboard).isVisible());
        assertTrue(menu.findItem(R.id.nav_aprovacao).isVisible());
        assertTrue(menu.findItem(R.id.nav_efetividade).isVisible());

        abrirNaGaveta(principal, R.id.nav_dashboard);
        Activity dashboard = proxima(principal);
        assertTrue(dashboard instanceof ActivityDashBoard);
        String endereco = shadowOf((WebView) dashboard.findViewById(R.id.wvDash)).getLastLoadedUrl();
        assertTrue(endereco, endereco.startsWith(portal.url() + "/hubmobile/?codPessoa=301&"));

        HttpURLConnection con = (HttpURLConnection) new URL(endereco).openConnection();
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Ricardo Alves"));
        }
    }
}
