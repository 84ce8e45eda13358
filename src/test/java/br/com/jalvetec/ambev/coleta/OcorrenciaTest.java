package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ocorrencias.ActivityColetaOcorrencia;
import br.com.jalvetec.ambev.coleta.ocorrencias.ActivityListaOcorrencia;
import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia;
import br.com.jalvetec.ambev.util.sqlite.dao.OcorrenciaDAOHelper;

public class OcorrenciaTest extends ColetaTeste {

    private List<ColetaOcorrencia> gravadas() throws Exception {
        return new OcorrenciaDAOHelper(db()).select(codPesquisa());
    }

    /** "Are there occurrences?" yes: register one (type, description, photo), edit it, delete it. */
    @Test
    public void registrarEditarEExcluirUmaOcorrencia() throws Exception {
        Activity coleta = abrirColeta();
        tocarMenu(coleta, "Ocorrência");
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        Activity lista = seguir(coleta);
        assertTrue(lista instanceof ActivityListaOcorrencia);

        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaOcorrencia);
        selecionar(tela.findViewById(R.id.spn_tipo_ocorrencia), "Produto vencido");
        ((EditText) tela.findViewById(R.id.edt_descricao)).setText("Lote vencido na gôndola");
        tela.findViewById(R.id.fab_foto).performClick();
        fotografar(tela);
        tela.findViewById(R.id.fab_salvar).performClick();
        lista = seguir(tela);

        List<ColetaOcorrencia> gravadas = gravadas();
        assertEquals(1, gravadas.size());
        assertEquals(Integer.valueOf(1), gravadas.get(0).getCodTipoOcorrencia());
        assertEquals(1, gravadas.get(0).getListaFoto().size());
        RecyclerView rv = lista.findViewById(R.id.recycle);

        // edit: the screen comes back filled in
        linha(rv, "Produto vencido").findViewById(R.id.mrow).performClick();
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        tela = seguir(lista);
        EditText descricao = tela.findViewById(R.id.edt_descricao);
        assertEquals("Lote vencido na gôndola", descricao.getText().toString());
        descricao.setText("Lote vencido no depósito");
        tela.findViewById(R.id.fab_salvar).performClick();
        lista = seguir(tela);
        gravadas = gravadas();
        assertEquals(1, gravadas.size());
        assertEquals("Lote vencido no depósito", gravadas.get(0).getDetalhe());
        assertEquals(1, gravadas.get(0).getListaFoto().size());

        // delete
        rv = lista.findViewById(R.id.recycle);
        linha(rv, "Produto vencido").findViewById(R.id.mrow).performClick();
        responderAlerta(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, gravadas().size());
    }

    /** "Are there occurrences?" no: the visit records none (type 0) and goes back to the menu. */
    @Test
    public void semOcorrenciasGravaNenhuma() throws Exception {
        Activity coleta = abrirColeta();
        tocarMenu(coleta, "Ocorrência");
        responderAlerta(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(seguir(coleta) instanceof ActivityColeta);
        List<ColetaOcorrencia> gravadas = gravadas();
        assertEquals(1, gravadas.size());
        assertEquals(Integer.valueOf(0), gravadas.get(0).getCodTipoOcorrencia());
    }

    /** A type is required, the description needs the configured minimum length, and the type's minimum of photos. */
    @Test
    public void regrasDoCadastro() throws Exception {
        Activity coleta = abrirColeta();
        tocarMenu(coleta, "Ocorrência");
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        Activity lista = seguir(coleta);
        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        EditText descricao = tela.findViewById(R.id.edt_descricao);
        descricao.setText("Lote vencido na gôndola");
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertEquals(0, gravadas().size());

        selecionar(tela.findViewById(R.id.spn_tipo_ocorrencia), "Produto vencido");
        descricao.setText("vencido");
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertNotNull(descricao.getError());
        assertEquals(0, gravadas().size());

        descricao.setText("Lote vencido na gôndola");
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("1 foto"));
        assertEquals(0, gravadas().size());

        // a type without photos refuses the camera
        selecionar(tela.findViewById(R.id.spn_tipo_ocorrencia), "Ruptura");
        tela.findViewById(R.id.fab_foto).performClick();
        esperar(() -> true);
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("Ruptura"));
        assertEquals(null, pedidoDeFoto(tela));
    }
}
