package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalvetec.spotcamera.SpotCamera;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.principal.ActivityMapa;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;

/**
 * Opens the collection screen for store 5001 as the app does: carlos.souza logs in, loads the day's route,
 * opens the route from the drawer, taps the store and checks in on the map (or, when an earlier test of the
 * run already checked in there and the route came back with that check-in, goes straight in).
 */
public abstract class ColetaEntradasTeste extends AppTeste {

    protected static final String LOJA = "Paulista";

    protected Activity abrirColeta() throws Exception {
        posicionarNaLoja();
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        Activity roteiro = seguir(principal);
        assertTrue(roteiro instanceof ActivityRoteiro);

        RecyclerView lista = roteiro.findViewById(R.id.recyclerview);
        View[] linha = new View[1];
        esperar(() -> (linha[0] = linhaCom(lista, LOJA)) != null);
        linha[0].findViewById(R.id.mrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity proxima = proxima(roteiro);
        if (proxima == null) {
            // JUSTIFICATIVA_COLETA = 1: check in or justify; the quick way with a menu is the check-in.
            AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
            escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            proxima = seguir(roteiro);
        }
        if (proxima instanceof ActivityMapa) proxima = confirmarNoMapa(proxima);
        assertTrue(proxima instanceof ActivityColeta);
        Activity coleta = proxima;
        esperar(() -> menu(coleta).getAdapter() != null && menu(coleta).getAdapter().getItemCount() > 0);
        return coleta;
    }

    /** Stands at the store (GPS fix) before the map opens. */
    private void posicionarNaLoja() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5574);
        aqui.setLongitude(-46.6611);
        aqui.setAccuracy(5);
        aqui.setTime(System.currentTimeMillis());
        aqui.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(aqui);
    }

    /** Confirms the check-in or check-out on the map and returns the collection screen it leads to. */
    protected Activity confirmarNoMapa(Activity tela) throws Exception {
        ActivityMapa mapa = (ActivityMapa) tela;
        esperar(() -> mapa.getMLastLocation() != null);
        mapa.findViewById(R.id.fab_init).performClick();
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        confirma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        try {
            return seguir(mapa);
        } catch (AssertionError e) {
            throw new AssertionError("mapa sem coleta; alerta: " + mensagemAlerta() + " / " + confirma.isShowing(), e);
        }
    }

    protected static RecyclerView menu(Activity coleta) {
        return coleta.findViewById(R.id.recycle);
    }

    /** The collection menu's button with that id, scrolled into view. */
    protected static View entrada(Activity coleta, int id) throws Exception {
        RecyclerView menu = menu(coleta);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 1080, 1920);
            View v = menu.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the menu entry and returns the screen it opens. */
    protected Activity abrirEntrada(Activity coleta, int id) throws Exception {
        View botao = entrada(coleta, id);
        assertNotNull("entrada do menu ausente", botao);
        botao.performClick();
        return seguir(coleta);
    }

    /** The row of a list whose text holds texto (laying the list out first). */
    protected static View linhaCom(RecyclerView lista, String texto) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            if (contemTexto(v, texto)) return v;
        }
        return null;
    }

    /** Waits for the row with that text; on timeout says what the list shows. */
    protected static View esperarLinha(RecyclerView lista, String texto) throws Exception {
        try {
            esperar(() -> linhaCom(lista, texto) != null);
        } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            for (View v : filhos(lista)) b.append(textos(v)).append(" | ");
            throw new AssertionError("sem \"" + texto + "\"; itens " + (lista.getAdapter() == null ? -1 : lista.getAdapter().getItemCount()) + ": " + b, e);
        }
        return linhaCom(lista, texto);
    }

    private static String textos(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textos(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    protected static boolean contemTexto(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(texto)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (contemTexto(g.getChildAt(i), texto)) return true;
        }
        return false;
    }

    protected static List<View> filhos(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) l.add(lista.getChildAt(i));
        return l;
    }

    /** The row shown for an adapter position (laying the list out first). */
    protected static View linhaNa(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(posicao);
        return h == null ? null : h.itemView;
    }

    /** Picks the entries with these texts in the app's multi-select list dialog and closes it. */
    protected static void escolherNaLista(String... textos) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView lista = d.findViewById(R.id.recycle_lista);
        for (String t : textos) linhaCom(lista, t).findViewById(R.id.mrow).performClick();
        d.findViewById(R.id.fechar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest platform alert. */
    protected static String mensagemAlerta() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a == null ? null : ((TextView) a.findViewById(android.R.id.message)).getText().toString();
    }

    protected Pesquisa pesquisa() throws Exception {
        return new Pesquisa().retornar(app);
    }

    protected SQLiteDatabase db() throws Exception {
        return SqliteDataBaseHelper.INSTANCE.openDB(app);
    }

    /**
     * The latest start-for-result of a camera: Robolectric keeps every start of the run's application in
     * one queue, so the screens' own starts are skipped.
     */
    protected static Intent pedidoDeFoto(Activity tela) {
        Intent achado = null;
        StringBuilder vistos = new StringBuilder();
        org.robolectric.shadows.ShadowActivity.IntentForResult i;
        while ((i = shadowOf(tela).getNextStartedActivityForResult()) != null) {
            Intent x = i.intent;
            vistos.append(x).append(' ');
            boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(x.getAction())
                    || (x.getComponent() != null && x.getComponent().getClassName().startsWith("com.jalvetec.spotcamera"));
            if (camera) achado = x;
        }
        assertNotNull("nenhuma câmera foi aberta: " + vistos, achado);
        return achado;
    }

    /** Takes a photo with the app's SpotCamera for the screen that asked for it. */
    protected static void fotografar(Activity tela) throws Exception {
        Intent pedido = pedidoDeFoto(tela);
        SpotCamera camera = Robolectric.buildActivity(SpotCamera.class, pedido).setup().get();
        camera.getBotaoCapturar().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent resultado = shadowOf(camera).getResultIntent();
        int codigo = shadowOf(camera).getResultCode();
        shadowOf(tela).receiveResult(pedido, codigo, resultado);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system camera (ACTION_IMAGE_CAPTURE): writes a small JPEG where it was asked for. */
    protected void fotografarSistema(Activity tela) throws Exception {
        Intent pedido = pedidoDeFoto(tela);
        assertTrue(String.valueOf(pedido), MediaStore.ACTION_IMAGE_CAPTURE.equals(pedido.getAction()));
        Uri saida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        // The FileProvider maps "external_files" to getExternalFilesDir(null) (res/xml/file_paths.xml).
        String caminho = saida.getPath().replaceFirst("^/external_files/", "");
        File f = new File(app.getExternalFilesDir(null), caminho);
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog of either kind (platform or appcompat). */
    protected static android.app.Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }
}
