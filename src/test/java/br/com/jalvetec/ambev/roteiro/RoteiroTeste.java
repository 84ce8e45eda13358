package br.com.jalvetec.ambev.roteiro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalvetec.spotcamera.SpotCamera;
import com.jalvetec.spotcamera.gallery.SpotGallery;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;

/** What the route tests share: the route screen opened from the drawer, its rows, dialogs, photos and position. */
abstract class RoteiroTeste extends AppTeste {

    @org.junit.Before
    public void registrarLog() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        esquecerVisitasNoPortal(101, 5001, 5002);
        // The device's battery, as the system keeps it in a sticky broadcast.
        // The visit tables as a fresh install has them (the app keeps one database connection for the run).
        db().execSQL("DELETE FROM TB_CheckInOut");
        db().execSQL("DELETE FROM TB_Pesquisa");
        db().execSQL("DELETE FROM TB_Tracker");
        db().execSQL("DELETE FROM TB_Roteiro");
    }

    /**
     * The portal keeps the check-ins, surveys and justifications it received for the whole run and sends
     * them back with the route; each test starts from a day on which that person's stores were not visited.
     */
    protected static void esquecerVisitasNoPortal(int codPessoa, int... lojas) {
        portal.esquecerVisitas(codPessoa, lojas);
    }

    /** Logs in, loads the day's route and opens the route screen from the drawer. */
    protected ActivityRoteiro abrirRoteiro(String login, String senha) throws Exception {
        return abrirRoteiro(entrarECarregar(login, senha));
    }

    protected ActivityPrincipal entrarECarregar(String login, String senha) throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar(login, senha);
        carregarRoteiro(principal);
        return principal;
    }

    /** Opens the route screen from the main screen's drawer. */
    protected ActivityRoteiro abrirRoteiro(ActivityPrincipal principal) throws Exception {
        NavigationView nav = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_roteiro));
        ActivityRoteiro roteiro = (ActivityRoteiro) seguir(principal);
        esperarLista(roteiro);
        return roteiro;
    }

    protected static void esperarLista(Activity tela) throws Exception {
        RecyclerView lista = tela.findViewById(R.id.recyclerview);
        esperar(() -> lista.getAdapter().getItemCount() > 0 && lista.getChildCount() == lista.getAdapter().getItemCount());
    }

    /** The row of the route list whose text holds the store's name. */
    protected static View linha(Activity tela, String loja) {
        RecyclerView lista = tela.findViewById(R.id.recyclerview);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            if (((TextView) v.findViewById(R.id.txt_dados)).getText().toString().contains(loja)) return v;
        }
        throw new AssertionError("loja fora da lista: " + loja);
    }

    protected static String texto(View linha) {
        return ((TextView) linha.findViewById(R.id.txt_dados)).getText().toString();
    }

    protected static AlertDialog alerta() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String mensagem(AlertDialog alerta) {
        return ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the newest app alert with one of its buttons, then runs what it started. */
    protected static void responder(int botao) throws Exception {
        AlertDialog a = alerta();
        a.getButton(botao).performClick();
        esperar(() -> true);
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snack(Activity tela) {
        TextView t = procurar(tela.getWindow().getDecorView(), R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static TextView procurar(View v, int id) {
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = procurar(g.getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The dialog of a dialog fragment the screen shows. */
    protected static androidx.appcompat.app.AlertDialog dialogo(Activity tela, String tag) throws Exception {
        esperar(() -> ((AppCompatActivity) tela).getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment f = (DialogFragment) ((AppCompatActivity) tela).getSupportFragmentManager().findFragmentByTag(tag);
        esperar(() -> f.getDialog() != null && f.getDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) f.getDialog();
    }

    /** Chooses the spinner entry whose text holds the given words. */
    protected static void escolher(Spinner spinner, String texto) throws Exception {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().contains(texto) || textoItem(spinner, i).contains(texto)) {
                spinner.setSelection(i);
                esperar(() -> true);
                return;
            }
        }
        throw new AssertionError("opção ausente: " + texto);
    }

    private static String textoItem(Spinner spinner, int i) {
        View v = spinner.getAdapter().getView(i, null, spinner);
        TextView t = v instanceof TextView ? (TextView) v : procurarTexto(v);
        return t == null ? "" : t.getText().toString();
    }

    private static TextView procurarTexto(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = procurarTexto(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static boolean camera(Intent i) {
        String c = i.getComponent() == null ? "" : i.getComponent().getClassName();
        return c.equals(SpotCamera.class.getName()) || c.equals(SpotGallery.class.getName());
    }

    /** Takes the picture the screen asked the camera (or gallery) for and hands it back. */
    protected static void fotografar(Activity tela) throws Exception {
        ShadowActivity sombra = shadowOf(tela);
        // The started screens are kept for the whole app: the camera is the newest one asked for a result.
        ShadowActivity.IntentForResult pedido;
        do {
            pedido = sombra.getNextStartedActivityForResult();
            if (pedido == null) throw new AssertionError("nenhuma câmera aberta");
        } while (!camera(pedido.intent));
        Intent aberta;
        do {
            aberta = sombra.getNextStartedActivity();
        } while (aberta != null && !camera(aberta));
        Activity c;
        if (pedido.intent.getComponent().getClassName().equals(SpotGallery.class.getName())) {
            SpotGallery g = Robolectric.buildActivity(SpotGallery.class, pedido.intent).setup().get();
            g.getBotaoSelecionar().performClick();
            c = g;
        } else {
            SpotCamera s = Robolectric.buildActivity(SpotCamera.class, pedido.intent).setup().get();
            s.getBotaoCapturar().performClick();
            c = s;
        }
        sombra.receiveResult(pedido.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        esperar(() -> true);
    }

    /** Puts the device at a position (GPS and network). */
    protected void posicionar(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provedor, true);
            Location l = new Location(provedor);
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
    }

    protected SQLiteDatabase db() {
        return SqliteDataBaseHelper.INSTANCE.openDB(app);
    }

    protected static void clicar(Button b) throws Exception {
        b.performClick();
        esperar(() -> true);
    }

    protected static void digitar(Activity tela, View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }
}
