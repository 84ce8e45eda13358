package br.com.jalvetec.ambev.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.download.ActivityDownload;
import br.com.jalvetec.ambev.download.servico.DownloadNovaVersao;
import br.com.jalvetec.ambev.regras.model.Login;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper;

/** The login screen's refusals, the local data reset and the mandatory new version. */
public class LoginRegrasTest extends AppTeste {

    private Activity telaLogin(String login, String senha) {
        Activity tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) tela.findViewById(R.id.edt_login)).setText(login);
        ((EditText) tela.findViewById(R.id.edt_senha)).setText(senha);
        return tela;
    }

    /** Taps a dialog button; the dialog hands the click to its listener through the main looper. */
    private static void clicar(View botao) {
        botao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mensagem(AlertDialog alerta) {
        return ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
    }

    private int contar(String tabela) {
        SQLiteDatabase db = SqliteDataBaseHelper.INSTANCE.openDB(app);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + tabela, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void campoVazioERecusadoNaTela() throws Exception {
        int pedidos = portal.recebidos("dadosJsonLogin").size();
        String obrigatorio = app.getString(R.string.msg_campo_obrigatorio);

        Activity tela = telaLogin("", "promo123");
        tela.findViewById(R.id.btn_login).performClick();
        assertEquals(obrigatorio, String.valueOf(((EditText) tela.findViewById(R.id.edt_login)).getError()));

        ((EditText) tela.findViewById(R.id.edt_login)).setText("carlos.souza");
        ((EditText) tela.findViewById(R.id.edt_senha)).setText("");
        tela.findViewById(R.id.btn_login).performClick();
        assertEquals(obrigatorio, String.valueOf(((EditText) tela.findViewById(R.id.edt_senha)).getError()));

        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(proxima(tela));
        assertEquals(pedidos, portal.recebidos("dadosJsonLogin").size());
    }

    @Test
    public void senhaErradaERecusadaComAMensagemDoPortal() throws Exception {
        Activity tela = telaLogin("carlos.souza", "errada");
        tela.findViewById(R.id.btn_login).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Usuário ou senha inválidos.", mensagem(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(proxima(tela));
        assertNull(new Login().retornar(app));
        assertNull(new LoginDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select("carlos.souza"));

        // Once stored on the device, the person is still refused with a wrong password.
        entrar("carlos.souza", "promo123");
        ShadowAlertDialog.reset();
        tela = telaLogin("carlos.souza", "errada");
        tela.findViewById(R.id.btn_login).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Usuário ou senha inválidos.", mensagem(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(proxima(tela));
    }

    @Test
    public void permissaoNegadaUmaVezEPedidaDeNovo() throws Exception {
        // Denied once: the system would show a rationale, and the camera is still not granted.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity tela = telaLogin("carlos.souza", "promo123");
        tela.findViewById(R.id.btn_login).performClick();
        assertTrue(Arrays.asList(shadowOf(tela).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void resetarEsvaziaAsTabelas() throws Exception {
        entrar("juliana.reis", "promo456");
        assertEquals(1, contar("TB_Login"));
        assertTrue(contar("TB_Configuracao") > 0);
        assertTrue(contar("TB_Justificativa") > 0);

        Activity tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        tela.findViewById(R.id.resetar).performClick();
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.login_msg_reset), mensagem(confirma));
        clicar(confirma.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(0, contar("TB_Login"));
        assertEquals(0, contar("TB_Configuracao"));
        assertEquals(0, contar("TB_Justificativa"));
        assertEquals(0, contar("TB_Versao_App"));
    }

    @Test
    public void resetarERecusadoComPesquisaPendente() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        PrincipalTest.pesquisaDeOntem(app, 5002);
        int pesquisas = contar("TB_Pesquisa");

        Activity tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        tela.findViewById(R.id.resetar).performClick();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_pesquisa_pendente), mensagem(alerta));

        assertEquals(1, contar("TB_Login"));
        assertEquals(2, contar("TB_Roteiro"));
        assertEquals(pesquisas, contar("TB_Pesquisa"));
    }

    @Test
    public void novaVersaoObrigatoriaBaixaEEntregaAoInstalador() throws Exception {
        String versao = portal.versaoApp();
        portal.versaoApp("2.0");
        try {
            // The device has a package installer.
            ComponentName instalador = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
            IntentFilter filtro = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
            filtro.addCategory(Intent.CATEGORY_DEFAULT);
            filtro.addDataScheme("content");
            filtro.addDataType("application/vnd.android.package-archive");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(instalador);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(instalador, filtro);

            int pedidos = portal.recebidos("download_nova_versao").size();
            Activity tela = telaLogin("carlos.souza", "promo123");
            tela.findViewById(R.id.btn_login).performClick();
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(mensagem(aviso).contains("2.0"));
            clicar(aviso.getButton(AlertDialog.BUTTON_POSITIVE));

            Activity download = seguir(tela);
            assertTrue(download instanceof ActivityDownload);
            Intent servico = shadowOf(download).getNextStartedService();
            assertEquals(DownloadNovaVersao.class.getName(), servico.getComponent().getClassName());
            Robolectric.buildIntentService(DownloadNovaVersao.class, servico).create().handleIntent();

            Intent[] instalar = new Intent[1];
            esperar(() -> (instalar[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, instalar[0].getAction());
            assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
            assertEquals(app.getString(R.string.download_completo).replace("_PROJETO", app.getString(R.string.app_name)),
                    ((TextView) download.findViewById(R.id.progress_text)).getText().toString());
            assertTrue(download.isFinishing());

            File apk = new File(app.getExternalFilesDir(null), app.getString(R.string.nome_apk_download));
            Uri uri = instalar[0].getData();
            assertEquals("br.com.jalvetec.ambev.provider", uri.getAuthority());
            assertTrue(uri.getPath().endsWith("/" + apk.getName()));
            assertEquals(1, portal.recebidos("download_nova_versao").size() - pedidos);
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
                assertEquals("versao.txt", zip.getNextEntry().getName());
                assertEquals("versaoApp=2.0", new BufferedReader(new InputStreamReader(zip, "UTF-8")).readLine());
            }
        } finally {
            portal.versaoApp(versao);
        }
    }
}
