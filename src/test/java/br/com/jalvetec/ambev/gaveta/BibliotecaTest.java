package br.com.jalvetec.ambev.gaveta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.biblioteca.ActivityBiblioteca;
import br.com.jalvetec.ambev.principal.biblioteca.servico_download.DownloadArquivoBiblioteca;
import br.com.jalvetec.ambev.regras.model.Biblioteca;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.BibliotecaDAOHelper;

/** The library, from the drawer entry of the main screen. */
public class BibliotecaTest extends AppTeste {

    @Before
    public void mostrarLog() {
        ShadowLog.stream = System.out;
    }

    private ActivityBiblioteca abrirBiblioteca(String login, String senha) throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar(login, senha);
        carregarRoteiro(principal);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_biblioteca).isVisible());
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_biblioteca));
        return (ActivityBiblioteca) seguir(principal);
    }

    private static RecyclerView categoria(ActivityBiblioteca tela, String categoria) throws Exception {
        ChamadoTest.escolher(tela.findViewById(R.id.spn_categoria), o -> categoria.equals(((Biblioteca) o).getDesBibliotecaCategoria()));
        RecyclerView rv = tela.findViewById(R.id.rv);
        esperar(() -> tela.getLista().size() == 1 && rv.getChildCount() == 1);
        return rv;
    }

    /** Downloads the only file of the category through the row's icon and the service the screen starts. */
    private static RecyclerView baixar(ActivityBiblioteca tela, String categoria) throws Exception {
        RecyclerView rv = categoria(tela, categoria);
        rv.getChildAt(0).findViewById(R.id.download).performClick();
        ChamadoTest.confirmar();
        Intent servico;
        do {
            servico = shadowOf(tela).getNextStartedService();
            assertNotNull(servico);
        } while (!DownloadArquivoBiblioteca.class.getName().equals(servico.getComponent().getClassName()));
        Robolectric.buildService(DownloadArquivoBiblioteca.class, servico).create().startCommand(0, 1);
        esperar(() -> tela.getLista().get(0).getDownload_arquivo() != null && tela.getLista().get(0).getDownload_arquivo().getProgress() == 100);
        return rv;
    }

    private int flLido(int codBiblioteca, int codCategoria) {
        for (Biblioteca b : new BibliotecaDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select(codCategoria, app)) {
            if (b.getCodBiblioteca() == codBiblioteca) return b.getFlLido();
        }
        throw new AssertionError("item " + codBiblioteca + " fora da biblioteca");
    }

    /** The read marks the portal got from a person for one item. */
    private static int lidos(int codPessoa, int codBiblioteca) {
        int n = 0;
        for (Map<String, Object> m : portal.recebidos("salva_biblioteca_lido")) {
            if (String.valueOf(codPessoa).equals(m.get("codPessoa")) && String.valueOf(codBiblioteca).equals(m.get("codBiblioteca"))) n++;
        }
        return n;
    }

    @Test
    public void baixaOArquivoComProgressoNaLinha() throws Exception {
        ActivityBiblioteca tela = abrirBiblioteca("juliana.reis", "promo456");
        baixar(tela, "Treinamento");
        assertEquals("manual_promotor.pdf", tela.getLista().get(0).getNomeArquivo());
        assertTrue(new File(app.getExternalFilesDir(null), "manual_promotor.pdf").length() > 0);
    }

    @Test
    public void abreAImagemBaixadaNoAppEMarcaLida() throws Exception {
        ActivityBiblioteca tela = abrirBiblioteca("carlos.souza", "promo123");
        RecyclerView rv = baixar(tela, "Exposição");
        assertEquals("gondola_modelo.jpg", tela.getLista().get(0).getNomeArquivo());
        int lidosAntes = lidos(101, 3);

        rv.getChildAt(0).findViewById(R.id.mrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog imagem = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(imagem.isShowing());
        assertNotNull(((ImageView) imagem.findViewById(R.id.timageproduto)).getDrawable());
        assertNull(shadowOf(tela).getNextStartedActivity());

        esperar(() -> flLido(3, 3) == 1);
        assertEquals(lidosAntes + 1, lidos(101, 3));
    }

    @Test
    public void pdfAbreNoVisualizadorPeloFileProviderEALeituraNaoSeRepete() throws Exception {
        ActivityBiblioteca tela = abrirBiblioteca("juliana.reis", "promo456");
        RecyclerView rv = baixar(tela, "Treinamento");
        boolean jaLido = tela.getLista().get(0).getFlLido() == 1;
        int lidosAntes = lidos(102, 1);

        rv.getChildAt(0).findViewById(R.id.mrow).performClick();
        Intent ver = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("content", ver.getData().getScheme());
        assertEquals("br.com.jalvetec.ambev.provider", ver.getData().getAuthority());
        assertTrue((ver.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = app.getContentResolver().query(ver.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("manual_promotor.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(app.getExternalFilesDir(null), "manual_promotor.pdf").length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        esperar(() -> flLido(1, 1) == 1);
        assertEquals(lidosAntes + (jaLido ? 0 : 1), lidos(102, 1));

        // read now: opened again from a fresh list, nothing more goes to the portal
        rv = categoria(tela, "Treinamento");
        esperar(() -> tela.getLista().get(0).getFlLido() == 1);
        rv.getChildAt(0).findViewById(R.id.mrow).performClick();
        assertNotNull(shadowOf(tela).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(400);
        assertEquals(lidosAntes + (jaLido ? 0 : 1), lidos(102, 1));
    }
}
