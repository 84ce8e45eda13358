package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.coleta.estoque.ActivityListaEstoque;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.regras.model.Roteiro;
import br.com.jalvetec.ambev.util.sqlite.dao.EstoqueDAO;
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper;

public class EstoqueTest extends ColetaEntradasTeste {

    private Activity abrirEstoque() throws Exception {
        Activity tela = abrirEntrada(abrirColeta(), R.id.menu_estoque);
        assertTrue(tela instanceof ActivityListaEstoque);
        return tela;
    }

    /** "Sim": category → subcategory → SKU quantity; an empty quantity blocks the save. */
    @Test
    public void quantidadesPorSkuPelaCategoriaESubcategoria() throws Exception {
        Activity tela = abrirEstoque();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = tela.findViewById(R.id.rvListaCategoriaEstoque);

        linhaCom(lista, "Cerveja").findViewById(R.id.lnEstoque).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        linhaCom(lista, "Lata 350ml").findViewById(R.id.lnEstoque).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sku = linhaCom(lista, "Brahma Chopp");
        EditText qtd = sku.findViewById(R.id.edtEstoque);
        qtd.setText("");
        shadowOf(tela).clickMenuItem(R.id.id_gravar_estoque);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tela.getString(R.string.preencher_estoque),
                ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        Pesquisa p = pesquisa();
        assertFalse(new EstoqueDAO(db()).valida(p.getId()));

        qtd.setText("24");
        shadowOf(tela).clickMenuItem(R.id.id_gravar_estoque);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = db().rawQuery("SELECT codSku, qtdEstoque FROM TB_Coleta_Estoque WHERE codPesquisa = ?",
                new String[]{String.valueOf(p.getId())});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(1001, c.getInt(0));
        assertEquals(24, c.getInt(1));
        c.close();
        assertTrue(new EstoqueDAO(db()).valida(p.getId()));
        // The save steps back to the subcategory level.
        assertTrue(linhaCom(lista, "Lata 350ml") != null);
    }

    /** "Não": a reason must be picked, then it is saved on the survey and the screen returns to the menu. */
    @Test
    public void naoComMotivo() throws Exception {
        Activity tela = abrirEstoque();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.lnMotivoEstoque).getVisibility());
        Pesquisa p = pesquisa();

        // Without a reason nothing is saved.
        shadowOf(tela).clickMenuItem(R.id.id_gravar_estoque);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new EstoqueDAO(db()).valida(p.getId()));

        // Execution photos are not this test's: no photo is mandatory, so the check-out is not held back.
        db().execSQL("UPDATE TB_Tipo_Foto SET flObrigatorio = 0");
        Spinner motivo = tela.findViewById(R.id.spn_motivo_estoque);
        motivo.setSelection(1);
        shadowOf(tela).clickMenuItem(R.id.id_gravar_estoque);
        Activity volta = seguir(tela);
        assertTrue(volta instanceof ActivityColeta);

        Cursor c = db().rawQuery("SELECT flColetarEstoque, codMotivoEstoque FROM TB_Pesquisa WHERE id = ?",
                new String[]{String.valueOf(p.getId())});
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        assertEquals(2, c.getInt(1));
        c.close();
        assertTrue(new EstoqueDAO(db()).valida(p.getId()));

        // Leaving closed the screen's database; the visit still checks out and is transmitted.
        volta.findViewById(R.id.btn_checkout).performClick();
        Activity aberta = confirmarNoMapa(seguir(volta));
        int enviadas = portal.recebidos("salva_dados_json").size();
        aberta.findViewById(R.id.btn_transmissao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(seguir(aberta) instanceof ActivityRoteiro);
        List<Map<String, Object>> pesquisas = portal.recebidos("salva_dados_json");
        assertEquals(enviadas + 1, pesquisas.size());
        Map<?, ?> json = (Map<?, ?>) pesquisas.get(enviadas).get("json");
        assertEquals(0, ((Number) json.get("flColetarEstoque")).intValue());
        assertEquals(2, ((Number) json.get("codMotivoEstoque")).intValue());
        for (Roteiro r : new RoteiroDAOHelper(db()).select())
            if (r.getCodRoteiro().equals(p.getCodRoteiro())) assertEquals(2, (int) r.getFlColeta());
    }

    /** The transmitted visit is forgotten, so the other tests of the run find the store open. */
    @After
    public void esquecerAVisita() {
        portal.esquecerVisitas(101, 5001);
    }
}
