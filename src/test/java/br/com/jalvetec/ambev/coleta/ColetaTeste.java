package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jalvetec.spotcamera.SpotCamera;
import com.jalvetec.spotcamera.gallery.SpotGallery;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.recycle.RecycleMenuColeta;
import br.com.jalvetec.ambev.regras.model.MenuColeta;

/** Base of the collection tests: opens ActivityColeta for a store the way a promoter does. */
public abstract class ColetaTeste extends AppTeste {

    /** Store 5001 of carlos.souza: its name as the route row shows it, and its position. */
    protected static final String LOJA = "Pão de Açúcar Paulista";

    /**
     * Logs in, downloads the route, opens the route from the drawer, taps the store, chooses
     * check-in, stands at the store and confirms the check-in: the app then opens ActivityColeta.
     */
    protected Activity abrirColeta() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        fecharAlerta();
        NavigationView menu = principal.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        Activity roteiro = seguir(principal);

        RecyclerView lista = roteiro.findViewById(R.id.recyclerview);
        esperar(() -> linhaDaLoja(lista) != null);
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        linhaDaLoja(lista).findViewById(R.id.mrow).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior || shadowOf(roteiro).peekNextStartedActivity() != null);
        if (ShadowAlertDialog.getLatestAlertDialog() == anterior) {
            // the portal already holds this visit as started: the row resumes it
            Activity coleta = seguir(roteiro);
            assertTrue("abriu " + coleta, coleta instanceof ActivityColeta);
            return coleta;
        }
        // JUSTIFICATIVA_COLETA=1: check-in or justification; check-in opens the map
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        Activity mapa = seguir(roteiro);

        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5573);
        aqui.setLongitude(-46.6612);
        aqui.setAccuracy(5f);
        aqui.setTime(System.currentTimeMillis());
        aqui.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setLocationEnabled(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).simulateLocation(aqui);
        esperar(() -> true);

        mapa.findViewById(R.id.fab_init).performClick();
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        Activity coleta = seguir(mapa);
        assertTrue("abriu " + coleta, coleta instanceof ActivityColeta);
        return coleta;
    }

    private static View linhaDaLoja(RecyclerView lista) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            TextView dados = linha.findViewById(R.id.txt_dados);
            if (dados != null && dados.getText().toString().contains(LOJA)) return linha;
        }
        return null;
    }

    /** Taps the collection menu's entry of that indicator or screen class name (the entries are told apart by these, not by view id). */
    protected static void tocarMenu(Activity coleta, String indicador) throws Exception {
        RecyclerView grade = coleta.findViewById(R.id.recycle);
        esperar(() -> grade.getAdapter() != null && grade.getChildCount() > 0);
        java.util.ArrayList<MenuColeta> itens = ((RecycleMenuColeta) grade.getAdapter()).getList();
        for (int i = 0; i < itens.size(); i++) {
            if (indicador.equals(itens.get(i).getIndicador())
                    || (itens.get(i).getClass_to() != null && indicador.equals(itens.get(i).getClass_to().getSimpleName()))) {
                int posicao = i;
                grade.scrollToPosition(posicao);
                esperar(() -> grade.findViewHolderForAdapterPosition(posicao) != null);
                RecyclerView.ViewHolder vh = grade.findViewHolderForAdapterPosition(i);
                assertNotNull(indicador, vh);
                vh.itemView.findViewById(itens.get(i).getId()).performClick();
                return;
            }
        }
        throw new AssertionError("menu sem " + indicador + ": " + itens.size() + " itens");
    }

    /** Opens ActivityColeta, taps the menu entry and returns the screen it starts. */
    protected Activity abrirItem(String indicador) throws Exception {
        Activity coleta = abrirColeta();
        tocarMenu(coleta, indicador);
        return seguir(coleta);
    }

    /** The row of the list whose text holds texto, once the list shows it. */
    protected static View linha(RecyclerView lista, String texto) throws Exception {
        View[] achada = new View[1];
        esperar(() -> {
            for (int i = 0; i < lista.getChildCount(); i++) {
                View linha = lista.getChildAt(i);
                if (textos(linha).contains(texto)) {
                    achada[0] = linha;
                    return true;
                }
            }
            return false;
        });
        return achada[0];
    }

    /** All the text a view shows. */
    protected static String textos(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textos(g.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    /** The id of the visit ActivityColeta works on. */
    protected int codPesquisa() {
        return new br.com.jalvetec.ambev.regras.model.Pesquisa().retornar(app).getId();
    }

    /** The app's database. */
    protected android.database.sqlite.SQLiteDatabase db() {
        return br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper.INSTANCE.openDB(app);
    }

    /** The dialog of the dialog fragment the screen shows now (the last one added), once it shows. */
    protected static androidx.appcompat.app.AlertDialog dialogo(Activity tela) throws Exception {
        androidx.appcompat.app.AlertDialog[] d = new androidx.appcompat.app.AlertDialog[1];
        esperar(() -> {
            d[0] = null;
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) tela).getSupportFragmentManager().getFragments()) {
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                        && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing())
                    d[0] = (androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) f).getDialog();
            }
            return d[0] != null;
        });
        return d[0];
    }

    /** Answers the latest alert with one of its buttons (AlertDialog.BUTTON_*). */
    protected static void responderAlerta(int botao) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        esperar(() -> true);
    }

    /** Selects the spinner's item whose text (toString or a getDes… getter) holds texto. */
    protected static void selecionar(android.widget.Spinner spinner, String texto) throws Exception {
        android.widget.SpinnerAdapter a = spinner.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            String descricao = String.valueOf(item);
            for (java.lang.reflect.Method m : item.getClass().getMethods()) {
                if (m.getName().startsWith("getDes") && m.getParameterCount() == 0 && m.getReturnType() == String.class)
                    descricao += "|" + m.invoke(item);
            }
            if (descricao.contains(texto)) {
                spinner.setSelection(i);
                esperar(() -> true);
                return;
            }
        }
        throw new AssertionError("sem " + texto + " no spinner");
    }

    /** Closes the latest alert, if one is showing. */
    protected static void fecharAlerta() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        if (alerta != null && alerta.isShowing()) alerta.dismiss();
    }

    /** The message of the latest alert. */
    protected static String mensagemAlerta() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
    }

    /** The camera or gallery the screen asked for last, or null when it opened none (earlier screens' requests are skipped). */
    protected static ShadowActivity.IntentForResult pedidoDeFoto(Activity tela) {
        ShadowActivity.IntentForResult pedido, ultimo = null;
        while ((pedido = shadowOf(tela).getNextStartedActivityForResult()) != null) {
            String classe = pedido.intent.getComponent() == null ? "" : pedido.intent.getComponent().getClassName();
            if (classe.startsWith("com.jalvetec.spotcamera")) ultimo = pedido;
        }
        return ultimo;
    }

    /**
     * Takes a photo in the camera (or picks one in the gallery) the screen started for a result and
     * hands the result back to the screen; returns which of the two it was.
     */
    protected static String fotografar(Activity tela) {
        ShadowActivity sombra = shadowOf(tela);
        ShadowActivity.IntentForResult pedido = pedidoDeFoto(tela);
        assertNotNull("nenhuma câmera aberta", pedido);
        Class<? extends Activity> classe = pedido.intent.getComponent().getClassName().endsWith("SpotGallery")
                ? SpotGallery.class : SpotCamera.class;
        Activity camera = Robolectric.buildActivity(classe, pedido.intent).setup().get();
        if (camera instanceof SpotCamera) ((SpotCamera) camera).getBotaoCapturar().performClick();
        else ((SpotGallery) camera).getBotaoSelecionar().performClick();
        ShadowActivity sc = shadowOf(camera);
        sombra.receiveResult(pedido.intent, sc.getResultCode(), sc.getResultIntent());
        return classe.getSimpleName();
    }
}
