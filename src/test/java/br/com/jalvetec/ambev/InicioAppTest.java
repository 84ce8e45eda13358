package br.com.jalvetec.ambev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;

import br.com.jalvetec.ambev.principal.ActivityApresentecao;
import br.com.jalvetec.ambev.principal.ActivityLogin;
import br.com.jalvetec.ambev.regras.model.Login;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;

public class InicioAppTest extends AppTeste {

    @Test
    public void semSessaoOSplashLevaAoLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivityApresentecao.class).setup().get();
        Activity tela = seguir(splash);
        assertTrue(tela instanceof ActivityLogin);
        assertTrue(splash.isFinishing());

        SQLiteDatabase db = SqliteDataBaseHelper.INSTANCE.openDB(app);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'TB_%'", null)) {
            c.moveToFirst();
            assertEquals(67, c.getInt(0));
        }
    }

    @Test
    public void versaoMaiorDoBancoEncerraASessao() {
        Login login = new Login();
        login.setCodPessoa(1);
        login.setUsuario("promotor");
        new Login().iniciar(app, login, false);
        assertNotNull(new Login().retornar(app));

        // The database as an older version of the app left it: a lower stored version than R.integer.versao_db.
        SqliteDataBaseHelper.INSTANCE.openDB(app).setVersion(0);
        GlobalContextExtKt.stopKoin();
        app.onCreate();

        assertNull(new Login().retornar(app));
        assertEquals(app.getResources().getInteger(R.integer.versao_db), SqliteDataBaseHelper.INSTANCE.getVersao(app));
    }
}
