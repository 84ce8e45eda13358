package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.desafio.ActivityColetaDesafio;
import br.com.jalvetec.ambev.coleta.desafio.ActivityListaDesafio;
import br.com.jalvetec.ambev.regras.model.ColetaDesafio;
import br.com.jalvetec.ambev.regras.model.MotivoDesafio;
import br.com.jalvetec.ambev.util.sqlite.dao.DesafioDAOHelper;

public class DesafioTest extends ColetaTeste {

    private static final String DESAFIO = "Montar ilha com 40 caixas";

    private ColetaDesafio gravado() throws Exception {
        return new DesafioDAOHelper(db()).selectColeta(codPesquisa(), 301);
    }

    private Activity abrirDesafio(Activity lista) throws Exception {
        RecyclerView rv = lista.findViewById(R.id.recycle);
        linha(rv, DESAFIO).findViewById(R.id.mrow).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaDesafio);
        return tela;
    }

    /** Done: needs a photo, takes up to the maximum (3), and is saved with its photos. */
    @Test
    public void desafioRealizadoComFotos() throws Exception {
        Activity lista = abrirItem("Desafios");
        assertTrue(lista instanceof ActivityListaDesafio);
        Activity tela = abrirDesafio(lista);
        ((Switch) tela.findViewById(R.id.switch_realizado)).setChecked(true);
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertEquals(app.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());
        assertNull(gravado());

        for (int i = 0; i < 3; i++) {
            tela.findViewById(R.id.fab_foto).performClick();
            fotografar(tela);
        }
        tela.findViewById(R.id.fab_foto).performClick();
        esperar(() -> true);
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("3 foto"));
        assertNull(pedidoDeFoto(tela));

        tela.findViewById(R.id.fab_salvar).performClick();
        assertTrue(seguir(tela) instanceof ActivityListaDesafio);
        ColetaDesafio coleta = gravado();
        assertNotNull(coleta);
        assertEquals(Integer.valueOf(1), coleta.getFlDesafioRealizado());
        assertEquals(3, coleta.getListaFoto().size());
    }

    /** Not done: a reason and an observation are required; reopened, the screen shows them. */
    @Test
    public void desafioNaoRealizadoComMotivo() throws Exception {
        Activity lista = abrirItem("Desafios");
        Activity tela = abrirDesafio(lista);
        EditText observacao = tela.findViewById(R.id.edt_observacao);
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertNull(gravado());

        selecionar(tela.findViewById(R.id.spn_motivo_desafio), "Gerente recusou");
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertNotNull(observacao.getError());
        assertNull(gravado());

        observacao.setText("Gerente pediu para a semana que vem");
        tela.findViewById(R.id.fab_salvar).performClick();
        lista = seguir(tela);
        ColetaDesafio coleta = gravado();
        assertEquals(Integer.valueOf(0), coleta.getFlDesafioRealizado());
        assertEquals(Integer.valueOf(2), coleta.getCodMotivoDesafio());
        assertEquals("Gerente pediu para a semana que vem", coleta.getObservacao());

        tela = abrirDesafio(lista);
        assertEquals(Integer.valueOf(2), ((MotivoDesafio) ((Spinner) tela.findViewById(R.id.spn_motivo_desafio)).getSelectedItem()).getCodMotivoDesafio());
        assertEquals("Gerente pediu para a semana que vem", ((EditText) tela.findViewById(R.id.edt_observacao)).getText().toString());
    }
}
