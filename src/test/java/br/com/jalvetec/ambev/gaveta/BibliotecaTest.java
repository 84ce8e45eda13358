package br.com.jalvetec.ambev.gaveta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.biblioteca.ActivityBiblioteca;
import br.com.jalvetec.ambev.principal.biblioteca.servico_download.DownloadArquivoBiblioteca;
import br.com.jalvetec.ambev.regras.model.Biblioteca;

/** The library, from the drawer entry of the main screen. */
public class BibliotecaTest extends AppTeste {

    @Before
    public void mostrarLog() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void baixaOArquivoComProgressoNaLinha() throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar("juliana.reis", "promo456");
        carregarRoteiro(principal);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_biblioteca).isVisible());
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_biblioteca));
        ActivityBiblioteca tela = (ActivityBiblioteca) seguir(principal);

        ChamadoTest.escolher(tela.findViewById(R.id.spn_categoria), o -> "Treinamento".equals(((Biblioteca) o).getDesBibliotecaCategoria()));
        RecyclerView rv = tela.findViewById(R.id.rv);
        esperar(() -> tela.getLista().size() == 1 && rv.getChildCount() == 1);
        assertEquals("manual_promotor.pdf", tela.getLista().get(0).getNomeArquivo());

        rv.getChildAt(0).findViewById(R.id.download).performClick();
        ChamadoTest.confirmar();
        Intent servico;
        do {
            servico = shadowOf(tela).getNextStartedService();
            assertNotNull(servico);
        } while (!DownloadArquivoBiblioteca.class.getName().equals(servico.getComponent().getClassName()));
        Robolectric.buildService(DownloadArquivoBiblioteca.class, servico).create().startCommand(0, 1);
        esperar(() -> tela.getLista().get(0).getDownload_arquivo() != null && tela.getLista().get(0).getDownload_arquivo().getProgress() == 100);
        assertTrue(new java.io.File(app.getExternalFilesDir(null), "manual_promotor.pdf").length() > 0);

    }
}
