package br.com.jalvetec.ambev;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import br.com.jalvetec.ambev.principal.ActivityLogin;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import portal.Portal;

/**
 * Base of the tests: one portal stand-in for the run (the app reads its address once), a device set up as
 * the screens ask (automatic date and time, 24-hour clock, permissions granted), and Koin stopped after each
 * test, since every test builds the Application again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTeste {

    protected static final Portal portal = Portal.start();

    static {
        System.setProperty("portal.url", portal.url());
    }

    protected Application app;

    @Before
    public void prepararAparelho() {
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        // A phone always has the sticky battery status that check-ins and the tracker read.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // FileProvider keeps the folders of the first test's files in a static map; each test has its own.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void encerrar() {
        GlobalContextExtKt.stopKoin();
        // The app keeps one database connection for the process; each test starts from a new install's database.
        SQLiteDatabase db = SqliteDataBaseHelper.INSTANCE.openDB(app);
        while (db.isOpen()) db.close();
        SQLiteDatabase.deleteDatabase(SqliteDataBaseHelper.INSTANCE.retornaDB());
    }

    /** Runs the main looper and lets background work go on until the condition holds (at most 20 s). */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condicao.call()) return;
            if (System.currentTimeMillis() > fim) throw new AssertionError("a condição não chegou a tempo");
            Thread.sleep(20);
        }
    }

    /** The screen that activity started, built and shown as the system would, or null when it started none. */
    protected static Activity proxima(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        ComponentName destino = intent.getComponent();
        try {
            Class<? extends Activity> classe = Class.forName(destino.getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(classe, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen as a person would and returns the screen it leads to. */
    protected Activity entrar(String login, String senha) throws Exception {
        Activity tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) tela.findViewById(R.id.edt_login)).setText(login);
        ((EditText) tela.findViewById(R.id.edt_senha)).setText(senha);
        tela.findViewById(R.id.btn_login).performClick();
        return seguir(tela);
    }

    /** Downloads the day's route from the main screen's refresh button and waits for the loading to end. */
    protected static void carregarRoteiro(Activity principal) throws Exception {
        principal.findViewById(R.id.fab_atualizar).performClick();
        esperar(() -> principal.findViewById(R.id.clLoadingRoteiro).getVisibility() != View.VISIBLE);
    }

    /** Waits for activity to start another screen, then shows that screen. */
    protected static Activity seguir(Activity activity) throws Exception {
        Activity[] proxima = new Activity[1];
        esperar(() -> (proxima[0] = proxima(activity)) != null);
        return proxima[0];
    }
}
