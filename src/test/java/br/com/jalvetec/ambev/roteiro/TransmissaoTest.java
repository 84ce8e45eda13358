package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.regras.model.Roteiro;
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper;

/** Uses juliana's store 5003: once sent, the portal keeps the visit as sent for the rest of the run. */
public class TransmissaoTest extends RoteiroTeste {

    /** Leaves juliana's visit on the portal as the run found it: the effectiveness tests justify that store. */
    @org.junit.After
    public void esquecerAVisita() throws Exception {
        esquecerVisitasNoPortal(102, 5003);
    }

    @Test
    public void transmitirAVisitaEnviaFotosEPesquisaEMarcaOComoEnviado() throws Exception {
        esquecerVisitasNoPortal(102, 5003);
        ActivityRoteiro tela = abrirRoteiro("juliana.reis", "promo456");
        int cod = RoteiroTest.codRoteiro(tela, "Extra");
        androidx.appcompat.app.AlertDialog d = JustificativaTest.abrirJustificativa(tela, "Extra");
        escolher(d.findViewById(R.id.spn_justificativa), "Loja fechada");
        ((EditText) d.findViewById(R.id.edt_justificativa)).setText("Loja fechada por reforma");
        d.findViewById(R.id.img_foto).performClick(); esperar(() -> true);
        fotografar(tela);
        d.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        ActivityColeta coleta = (ActivityColeta) seguir(tela);
        String foto = new PesquisaDAOHelper(db()).select(cod).getFoto();
        assertTrue(new File(foto).isFile());

        // Transmission needs the check-out first.
        coleta.findViewById(R.id.btn_transmissao).performClick(); esperar(() -> true);
        assertEquals(app.getString(R.string.msg_checkout_obrigatorio), mensagem(alerta()));

        // A justified visit checks out on the spot.
        coleta.findViewById(R.id.btn_checkout).performClick(); esperar(() -> true);
        responder(AlertDialog.BUTTON_POSITIVE);
        // The check-out reopens the collection menu.
        ActivityColeta aberta = (ActivityColeta) seguir(coleta);
        assertFalse(aberta.findViewById(R.id.btn_checkout).isClickable());

        aberta.findViewById(R.id.btn_transmissao).performClick(); esperar(() -> true);
        assertEquals(app.getString(R.string.transmissao_msg_envio), mensagem(alerta()));
        alerta().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        Activity depois = seguir(aberta);
        assertTrue(depois instanceof ActivityRoteiro);

        boolean fotoRecebida = false;
        for (Map<String, Object> r : portal.recebidos("salva_foto"))
            for (Object a : (List<?>) r.get("arquivos"))
                fotoRecebida |= ((Map<?, ?>) a).get("nome").toString().contains(new File(foto).getName());
        assertTrue(fotoRecebida);
        List<Map<String, Object>> pesquisas = portal.recebidos("salva_dados_json");
        Map<?, ?> json = (Map<?, ?>) pesquisas.get(pesquisas.size() - 1).get("json");
        assertEquals(cod, ((Number) json.get("codRoteiro")).intValue());
        assertEquals("Loja fechada por reforma", json.get("desJustificativa"));

        for (Roteiro r : new RoteiroDAOHelper(db()).select())
            if (r.getCodRoteiro() == cod) assertEquals(2, (int) r.getFlColeta());
        assertFalse(new File(foto).exists());
        assertNull(new Pesquisa().retornar(app));

        esperarLista(depois);
        linha(depois, "Extra").findViewById(R.id.mrow).performClick(); esperar(() -> true);
        esperar(() -> snack(depois) != null);
        assertEquals(app.getString(R.string.roteiro_enviado), snack(depois));
    }
}
