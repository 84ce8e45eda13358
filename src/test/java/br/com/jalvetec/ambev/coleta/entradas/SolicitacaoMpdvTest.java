package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.solicitacaompdv.ActivityListaSolicitacaoMpdv;
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.MaterialMpdvDAOHelper;

public class SolicitacaoMpdvTest extends ColetaEntradasTeste {

    /** Type, then a quantity for its material: a positive quantity is asked to be saved and lands in TB_Coleta_Solicitacao_Mpdv. */
    @Test
    public void pedirMaterialPorTipoEQuantidade() throws Exception {
        Activity tela = abrirEntrada(abrirColeta(), R.id.menu_solicitacao_mpdv);
        assertTrue(tela instanceof ActivityListaSolicitacaoMpdv);
        RecyclerView lista = tela.findViewById(R.id.listaMaterial);
        esperarLinha(lista, "Comunicação");
        linhaCom(lista, "Comunicação").findViewById(R.id.clMaterialMpdv).performClick();
        esperarLinha(lista, "Wobbler Brahma");

        ((EditText) linhaCom(lista, "Wobbler Brahma").findViewById(R.id.edtSolMpdv)).setText("5");
        shadowOf(tela).clickMenuItem(R.id.id_gravar_solicitacao_mpdv);
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tela.getString(R.string.deseja_gravar),
                ((TextView) confirma.findViewById(android.R.id.message)).getText().toString());
        confirma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Pesquisa p = pesquisa();
        List<MaterialMpdv> pedidos = new MaterialMpdvDAOHelper(db()).validaColeta(p.getId());
        assertEquals(1, pedidos.size());
        assertEquals(Integer.valueOf(601), pedidos.get(0).getCodMaterial());
        assertEquals(Integer.valueOf(5), pedidos.get(0).getQtdColetada());

        // Saving again with 0 replaces the row, and the confirmation says nothing will be requested.
        esperarLinha(lista, "Comunicação");
        linhaCom(lista, "Comunicação").findViewById(R.id.clMaterialMpdv).performClick();
        esperarLinha(lista, "Wobbler Brahma");
        ((EditText) linhaCom(lista, "Wobbler Brahma").findViewById(R.id.edtSolMpdv)).setText("0");
        shadowOf(tela).clickMenuItem(R.id.id_gravar_solicitacao_mpdv);
        confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tela.getString(R.string.solicitacao_mpdv_mensagem_gravar),
                ((TextView) confirma.findViewById(android.R.id.message)).getText().toString());
        confirma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new MaterialMpdvDAOHelper(db()).validaColeta(p.getId()).isEmpty());
        android.database.Cursor c = db().rawQuery("SELECT qtd FROM TB_Coleta_Solicitacao_Mpdv WHERE codPesquisa = ?",
                new String[]{String.valueOf(p.getId())});
        assertEquals(1, c.getCount());
        c.close();
    }
}
