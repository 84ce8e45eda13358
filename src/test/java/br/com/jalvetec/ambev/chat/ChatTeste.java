package br.com.jalvetec.ambev.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.time.Duration;

import br.com.jalvetec.ambev.AppTeste;
import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat;
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity;

/** What the chat tests share: reaching the chat from the drawer, tapping list rows, searching, sending. */
abstract class ChatTeste extends AppTeste {

    @org.junit.Before
    public void registroNaSaida() throws Exception {
        if (new File("/tmp/chat-log").exists()) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** A text no other test writes, so tests sharing the in-memory database do not see each other's messages. */
    static String unico(String prefixo) {
        return prefixo + Long.toString(System.nanoTime(), 36);
    }

    /** Logs in, downloads the route (contacts come with it) and opens the chat from the drawer. */
    @SuppressWarnings("unchecked")
    protected ActivityController<ActivityPrincipalChat> abrirChat(String login, String senha) throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar(login, senha);
        carregarRoteiro(principal);
        NavigationView nav = principal.findViewById(R.id.nav_view);
        android.view.MenuItem item = nav.getMenu().findItem(R.id.nav_chat);
        if (!item.isVisible()) throw new AssertionError("a entrada do chat não aparece no menu");
        principal.onNavigationItemSelected(item);
        return (ActivityController<ActivityPrincipalChat>) tela(principal);
    }

    /**
     * Hands the device to another person: the login screen's reset clears the local data (each person
     * has a phone of their own; the in-memory chat database is shared by the whole run).
     */
    protected static void trocarDePessoa() {
        Activity login = Robolectric.buildActivity(br.com.jalvetec.ambev.principal.ActivityLogin.class).setup().get();
        login.findViewById(R.id.resetar).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.finish();
    }

    /** Waits for [activity] to start a screen and shows it, keeping its controller so the test can leave it. */
    protected static ActivityController<? extends Activity> tela(Activity activity) throws Exception {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Class<? extends Activity> classe = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(classe, intent[0]).setup();
    }

    /** Leaves a screen as the system does when the person goes back. */
    protected static void sair(ActivityController<? extends Activity> tela) {
        tela.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView conversas(Activity chat) {
        return chat.findViewById(R.id.recyclerListaConversas);
    }

    static RecyclerView contatos(Activity chat) {
        return chat.findViewById(R.id.recylcerViewListaContatos);
    }

    static void aba(Activity chat, int posicao) {
        ((SmartTabLayout) chat.findViewById(R.id.viewPagerTab)).getTabAt(posicao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows a list shows, the view [id] of each row. */
    static java.util.List<String> textos(RecyclerView lista, int id) {
        medir(lista);
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            l.add(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString());
        }
        return l;
    }

    /** Lays the list out tall enough to hold every row. */
    static void medir(RecyclerView lista) {
        shadowOf(Looper.getMainLooper()).idle();
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 8000);
    }

    /** The row of [lista] whose view [id] shows [texto], or -1. */
    static int linha(RecyclerView lista, int id, String texto) {
        return textos(lista, id).indexOf(texto);
    }

    private static MotionEvent evento(long inicio, int acao, float x, float y) {
        return MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), acao, x, y, 0);
    }

    /** A finger tap on row [posicao] of [lista], as RecyclerItemClickListener sees it. */
    static void tocar(RecyclerView lista, int posicao) {
        // A tap soon after another one counts as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        medir(lista);
        View filho = lista.getChildAt(posicao);
        float x = filho.getLeft() + filho.getWidth() / 2f, y = filho.getTop() + Math.max(1, filho.getHeight() / 2f);
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(evento(t, MotionEvent.ACTION_DOWN, x, y));
        lista.dispatchTouchEvent(evento(t, MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on row [posicao] of [lista]. */
    static void pressionar(RecyclerView lista, int posicao) {
        medir(lista);
        View filho = lista.getChildAt(posicao);
        float x = filho.getLeft() + filho.getWidth() / 2f, y = filho.getTop() + Math.max(1, filho.getHeight() / 2f);
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(evento(t, MotionEvent.ACTION_DOWN, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        lista.dispatchTouchEvent(evento(t, MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the 1:1 chat with a contact from the contacts tab. */
    @SuppressWarnings("unchecked")
    static ActivityController<ChatActivity> conversarCom(ActivityPrincipalChat chat, String nome) throws Exception {
        aba(chat, 1);
        RecyclerView contatos = contatos(chat);
        tocar(contatos, linha(contatos, R.id.textContatoNome, nome));
        return (ActivityController<ChatActivity>) tela(chat);
    }

    /** Opens the toolbar's search and types [texto] into it. */
    static void pesquisar(Activity chat, String texto) {
        MaterialSearchView busca = chat.findViewById(R.id.material_search_principal);
        if (!busca.isSearchOpen()) {
            Toolbar toolbar = chat.findViewById(R.id.toolbar);
            chat.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            Menu menu = toolbar.getMenu();
            menu.performIdentifierAction(R.id.menuPesquisa, 0);
        }
        busca.setQuery(texto, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the in-memory database holds at [caminho] (maps, strings, numbers), or null. */
    static Object noBanco(String caminho) {
        Object[] valor = new Object[1];
        boolean[] lido = new boolean[1];
        FirebaseDatabase.getInstance().getReference(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { valor[0] = snapshot.getValue(Object.class); lido[0] = true; }
            @Override public void onCancelled(DatabaseError error) { lido[0] = true; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        if (!lido[0]) throw new AssertionError("leitura não respondida: " + caminho);
        return valor[0];
    }

    /** The pushes the portal received from [origem] with text [msg]. */
    static java.util.List<java.util.Map<String, Object>> pushes(String origem, String msg) {
        java.util.List<java.util.Map<String, Object>> l = new java.util.ArrayList<>();
        for (java.util.Map<String, Object> r : portal.recebidos("chat")) {
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> json = (java.util.Map<String, Object>) r.get("json");
            if (origem.equals(String.valueOf(json.get("codUserOrigem"))) && msg.equals(json.get("msg"))) l.add(json);
        }
        return l;
    }

    /** A small real JPEG (or any bytes for other names) in the app's files, as a picked file would be. */
    File arquivo(String nome) throws Exception {
        File f = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), nome);
        f.getParentFile().mkdirs();
        if (nome.endsWith(".jpg")) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            img.setRGB(3, 3, 0xff0000);
            javax.imageio.ImageIO.write(img, "jpg", f);
        } else {
            java.nio.file.Files.write(f.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        }
        return f;
    }

    /** Picks [f] in the chooser the chat's clip button opens. */
    static void anexar(ChatActivity chat, File f) {
        chat.findViewById(R.id.imgChatCamera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = shadowOf(chat).getNextStartedActivityForResult();
        if (pedido == null || !Intent.ACTION_CHOOSER.equals(pedido.intent.getAction())) throw new AssertionError("o seletor não abriu");
        shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types [texto] in the chat's field and presses send. */
    static void enviar(ChatActivity chat, String texto) {
        ((EditText) chat.findViewById(R.id.editMensagem)).setText(texto);
        chat.findViewById(R.id.fabEnviar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
