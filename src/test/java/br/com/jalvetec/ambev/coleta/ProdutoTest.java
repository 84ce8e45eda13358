package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.produto.ActivityListaProduto;
import br.com.jalvetec.ambev.regras.model.ColetaProduto;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaProdutoDAOHelper;

public class ProdutoTest extends ColetaTeste {

    /** Category → subcategory → SKU; a price outside the band asks first, then presence, price and stock are saved. */
    @Test
    public void coletarPresencaPrecoEEstoqueDeUmSku() throws Exception {
        Activity tela = abrirItem("Produto");
        assertTrue(tela instanceof ActivityListaProduto);
        RecyclerView lista = tela.findViewById(R.id.rcl_list);
        linha(lista, "Cerveja").findViewById(R.id.mrow).performClick();
        linha(lista, "Lata 350ml").findViewById(R.id.mrow).performClick();
        linha(lista, "Brahma Chopp").findViewById(R.id.mrow).performClick();
        Dialog dialogo = dialogo(tela);
        ((Switch) dialogo.findViewById(R.id.s_presente)).setChecked(true);
        ((EditText) dialogo.findViewById(R.id.edt_preco)).setText("599");
        ((EditText) dialogo.findViewById(R.id.edt_estoque)).setText("12");
        ((androidx.appcompat.app.AlertDialog) dialogo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> true);

        // R$ 5,99 is above the band 2,99..4,49: the app asks before saving
        assertNotNull(new ColetaProdutoDAOHelper(db()).select(codPesquisa(), 1001) == null ? "ok" : null);
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("4,49"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> true);

        ColetaProduto gravado = new ColetaProdutoDAOHelper(db()).select(codPesquisa(), 1001);
        assertNotNull(gravado);
        assertEquals(Integer.valueOf(1), gravado.getFlPresente());
        assertEquals("R$5,99", gravado.getPreco());
        assertEquals(Integer.valueOf(12), gravado.getEstoque());
    }

    /** A price inside the band is saved at once; a SKU marked absent keeps no price nor stock; the SKU's picture opens. */
    @Test
    public void precoNaBandaAusenteEFotoDoSku() throws Exception {
        Activity tela = abrirItem("Produto");
        RecyclerView lista = tela.findViewById(R.id.rcl_list);
        linha(lista, "Cerveja").findViewById(R.id.mrow).performClick();
        linha(lista, "Lata 350ml").findViewById(R.id.mrow).performClick();

        linha(lista, "Brahma Chopp").findViewById(R.id.mrow).performClick();
        androidx.appcompat.app.AlertDialog dialogo = dialogo(tela);
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        ((Switch) dialogo.findViewById(R.id.s_presente)).setChecked(true);
        // a price typed, cleared and typed again is formatted again
        ((EditText) dialogo.findViewById(R.id.edt_preco)).setText("3");
        ((EditText) dialogo.findViewById(R.id.edt_preco)).setText("");
        ((EditText) dialogo.findViewById(R.id.edt_preco)).setText("399");
        ((EditText) dialogo.findViewById(R.id.edt_estoque)).setText("7");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> !dialogo.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == antes);
        ColetaProduto gravado = new ColetaProdutoDAOHelper(db()).select(codPesquisa(), 1001);
        assertEquals("R$3,99", gravado.getPreco());
        assertEquals(Integer.valueOf(7), gravado.getEstoque());

        linha(lista, "Brahma Chopp").findViewById(R.id.mrow).performClick();
        androidx.appcompat.app.AlertDialog ausente = dialogo(tela);
        ((Switch) ausente.findViewById(R.id.s_presente)).setChecked(false);
        ausente.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> !ausente.isShowing());
        gravado = new ColetaProdutoDAOHelper(db()).select(codPesquisa(), 1001);
        assertEquals(Integer.valueOf(0), gravado.getFlPresente());
        assertEquals("", gravado.getPreco());
        assertEquals(Integer.valueOf(0), gravado.getEstoque());

        android.view.View foto = linha(lista, "Brahma Chopp").findViewById(R.id.mrowproduto);
        assertEquals(android.view.View.VISIBLE, foto.getVisibility());
        foto.performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.widget.ImageView imagem = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timageproduto);
        // The picture comes from the address the portal gave for the SKU.
        esperar(() -> imagem.getDrawable() != null);
    }
}
