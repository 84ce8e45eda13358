package br.com.jalvetec.ambev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.regras.model.Login;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper;

public class LoginTest extends AppTeste {

    @Test
    public void entrarGravaOLoginEAbreAPrincipal() throws Exception {
        int pedidos = portal.recebidos("dadosJsonLogin").size();
        Activity tela = entrar("carlos.souza", "promo123");
        assertTrue(tela instanceof ActivityPrincipal);
        Login sessao = new Login().retornar(app);
        assertNotNull(sessao);
        assertEquals(Integer.valueOf(101), sessao.getCodPessoa());
        assertNotNull(new LoginDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select("carlos.souza"));
        assertEquals(pedidos + 1, portal.recebidos("dadosJsonLogin").size());
    }
}
