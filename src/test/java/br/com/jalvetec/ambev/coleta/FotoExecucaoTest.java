package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityColetaFotoExecucao;
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityListaFotoExecucao;
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucao;
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucaoFotos;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFotoExecucaoDAOHelper;

public class FotoExecucaoTest extends ColetaTeste {

    /** The visit's execution records, once each (the list query repeats a record per photo type row of its execution type). */
    private List<ColetaFotoExecucao> gravadas() throws Exception {
        java.util.Map<Integer, ColetaFotoExecucao> porId = new java.util.LinkedHashMap<>();
        for (ColetaFotoExecucao c : new ColetaFotoExecucaoDAOHelper(db()).select(codPesquisa())) porId.put(c.getId(), c);
        return new java.util.ArrayList<>(porId.values());
    }

    private static void salvar(Activity tela) throws Exception {
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
    }

    /** A type with a list of camera photos (min 1, max 3), then edited and deleted from the list. */
    @Test
    public void fotosDeUmTipoEditarEExcluir() throws Exception {
        Activity lista = abrirItem("ActivityListaFotoExecucao");
        assertTrue(lista instanceof ActivityListaFotoExecucao);
        int antes = gravadas().size();
        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaFotoExecucao);
        selecionar(tela.findViewById(R.id.spn_tipo), "Geladeira");

        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertEquals(app.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());
        for (int i = 0; i < 3; i++) {
            tela.findViewById(R.id.fab_foto).performClick();
            fotografar(tela);
        }
        // the maximum (3) is reached: a fourth photo is refused (a snackbar says so)
        tela.findViewById(R.id.fab_foto).performClick();
        esperar(() -> true);
        assertNull(pedidoDeFoto(tela));
        salvar(tela);
        lista = seguir(tela);

        List<ColetaFotoExecucao> gravadas = gravadas();
        assertEquals(antes + 1, gravadas.size());
        assertEquals(3, new ColetaFotoExecucaoDAOHelper(db()).selectFoto(gravadas.get(gravadas.size() - 1).getId()).size());

        // edit: the photos come back, one more is added
        RecyclerView rv = lista.findViewById(R.id.rv);
        linha(rv, "Geladeira").findViewById(R.id.mrow).performClick();
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        tela = seguir(lista);
        assertEquals(3, ((RecyclerView) tela.findViewById(R.id.recycle)).getAdapter().getItemCount());
        salvar(tela);
        lista = seguir(tela);
        gravadas = gravadas();
        assertEquals(antes + 1, gravadas.size());
        assertEquals(3, new ColetaFotoExecucaoDAOHelper(db()).selectFoto(gravadas.get(gravadas.size() - 1).getId()).size());

        // delete
        rv = lista.findViewById(R.id.rv);
        linha(rv, "Geladeira").findViewById(R.id.mrow).performClick();
        responderAlerta(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(antes, gravadas().size());
    }

    /** Before (gallery) is required, after (camera) is optional; a type without photos saves the record alone. */
    @Test
    public void antesEDepoisESemFoto() throws Exception {
        Activity lista = abrirItem("ActivityListaFotoExecucao");
        int antes = gravadas().size();
        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        selecionar(tela.findViewById(R.id.spn_tipo), "Ponta de gôndola");
        tela.findViewById(R.id.fab_salvar).performClick();
        esperar(() -> true);
        assertTrue(mensagemAlerta(), mensagemAlerta().contains(app.getString(R.string.coleta_foto_antes_title)));
        assertEquals(antes, gravadas().size());

        tela.findViewById(R.id.fab_foto_antes).performClick();
        assertEquals("SpotGallery", fotografar(tela));
        salvar(tela);
        lista = seguir(tela);
        List<ColetaFotoExecucao> gravadas = gravadas();
        assertEquals(antes + 1, gravadas.size());
        assertEquals(Integer.valueOf(0), gravadas.get(gravadas.size() - 1).getStatus());

        RecyclerView rv = lista.findViewById(R.id.rv);
        linha(rv, "Ponta de gôndola").findViewById(R.id.mrow).performClick();
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        tela = seguir(lista);
        tela.findViewById(R.id.fab_foto_depois).performClick();
        assertEquals("SpotCamera", fotografar(tela));
        salvar(tela);
        lista = seguir(tela);
        gravadas = gravadas();
        assertEquals(antes + 1, gravadas.size());
        assertEquals(Integer.valueOf(1), gravadas.get(gravadas.size() - 1).getStatus());
        List<ColetaFotoExecucaoFotos> fotos = new ColetaFotoExecucaoDAOHelper(db()).selectFoto(gravadas.get(gravadas.size() - 1).getId());
        assertEquals(2, fotos.size());

        lista.findViewById(R.id.fab_adicionar).performClick();
        tela = seguir(lista);
        selecionar(tela.findViewById(R.id.spn_tipo), "Checkout");
        salvar(tela);
        seguir(tela);
        assertEquals(antes + 2, gravadas().size());
    }
}
