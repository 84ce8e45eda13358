package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.regras.model.Check_In_Out;
import br.com.jalvetec.ambev.regras.servicos.ServicosTracker;
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper;

public class ServicosTrackerTest extends RoteiroTeste {

    private int contar(String sql) throws Exception {
        Cursor c = db().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void oServicoComecaComASessaoECadaCicloEnviaORastroOsCheckInsAConfiguracaoEAsRespostas() throws Exception {
        ActivityPrincipal principal = entrarECarregar("carlos.souza", "promo123");
        boolean iniciado = false;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null)
            iniciado |= i.getComponent().getClassName().equals(ServicosTracker.class.getName());
        assertTrue(iniciado);

        // An unsent check-in, a new configuration entry, a support reply and a database request wait.
        Check_In_Out c = new Check_In_Out();
        c.setCodRoteiro(987654);
        c.setCodPessoa(101);
        c.setCodLoja(5001);
        c.setCodRota(11);
        c.setData("01/01/2024 08:00:00");
        c.setLatitude("-23.5573");
        c.setLongitude("-46.6612");
        c.setTipo(1);
        c.setBateria("50");
        c.setFoto("");
        c.setFlFotoEnviada(0);
        c.setFlEnviado(0);
        c.setErroEnvioOnline("");
        new Check_In_OutDAOHelper(db()).insert(c);
        portal.configuracao("TESTE_CICLO_TRACKER", "7");
        portal.responderChamado(20240105093000L, "Os wobblers chegam amanhã.");
        portal.pedirBanco(101);
        int rastros = portal.recebidos("salva_tracker").size();
        int bancos = portal.recebidos("salvaArquivoDb").size();

        posicionar(-23.5600, -46.6600);
        Robolectric.buildService(ServicosTracker.class).create().get();

        esperar(() -> contar("SELECT COUNT(*) FROM TB_Tracker WHERE flEnviado = 1") == 1);
        List<Map<String, Object>> r = portal.recebidos("salva_tracker");
        assertTrue(r.size() > rastros);
        assertTrue(r.get(r.size() - 1).get("json").toString().contains("-23.56"));

        esperar(() -> new Check_In_OutDAOHelper(db()).select().isEmpty());
        boolean checkin = false;
        for (Map<String, Object> m : portal.recebidos("salva_check_in_out")) checkin |= m.get("json").toString().contains("987654");
        assertTrue(checkin);

        esperar(() -> new ConfiguracaoDAOHelper(db()).select("TESTE_CICLO_TRACKER") != null);
        assertEquals("7", new ConfiguracaoDAOHelper(db()).select("TESTE_CICLO_TRACKER").getDescricao());
        esperar(() -> portal.recebidos("salvaArquivoDb").size() > bancos);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        esperar(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(1, contar("SELECT COUNT(*) FROM TB_Atendimento_Chamado_Detalhe WHERE descricao = 'Os wobblers chegam amanhã.'"));
    }
}
