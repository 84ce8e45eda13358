package br.com.jalvetec.ambev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.regras.model.Roteiro;
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper;

public class RoteiroCargaTest extends AppTeste {

    @Test
    public void carregarORoteiroDoDiaGravaAsTabelas() throws Exception {
        Activity principal = entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);

        List<Roteiro> roteiro = new RoteiroDAOHelper(SqliteDataBaseHelper.INSTANCE.openDB(app)).select();
        assertEquals(2, roteiro.size());
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dados_inseridos), ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());

        // The credentials go in the request's body, not in its address.
        List<Map<String, Object>> pedidos = portal.recebidos("dadosJsonRoteiro");
        Map<String, Object> pedido = pedidos.get(pedidos.size() - 1);
        assertEquals("promo123", pedido.get("senha"));
        assertFalse(String.valueOf(pedido.get("url")).contains("senha"));
    }
}
