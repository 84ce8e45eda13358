package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.grafico.Grafico;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaShareDAOHelper;

public class ShareTest extends ColetaTeste {

    private static void informar(Activity tela, RecyclerView lista, String linha, int idClique, String quantidade) throws Exception {
        linha(lista, linha).findViewById(idClique).performClick();
        androidx.appcompat.app.AlertDialog d = dialogo(tela);
        ((EditText) d.findViewById(R.id.edt_qtd)).setText(quantidade);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
    }

    /**
     * Category quantity in a location, then each brand (their sum may not pass the category's:
     * 6 + 5 > 10 is refused), the brand rows show their share, and the summary draws the chart.
     */
    @Test
    public void quantidadePorCategoriaLocalEMarcaEResumo() throws Exception {
        Activity tela = abrirItem("Share");
        RecyclerView lista = tela.findViewById(R.id.recycleGeneric);
        linha(lista, "Cerveja").findViewById(R.id.mrow).performClick();
        informar(tela, lista, "Gôndola principal", R.id.mrow, "10");
        // saved: the list moves down to the brands
        informar(tela, lista, "Brahma", R.id.mrow, "6");
        informar(tela, lista, "Skol", R.id.mrow, "5");
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("(11)"));
        responderAlerta(AlertDialog.BUTTON_NEUTRAL);
        dialogo(tela).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        informar(tela, lista, "Skol", R.id.mrow, "4");

        assertTrue(textos(linha(lista, "Brahma")), textos(linha(lista, "Brahma")).matches("(?s).*60[.,]0%.*"));
        assertTrue(textos(linha(lista, "Skol")), textos(linha(lista, "Skol")).matches("(?s).*40[.,]0%.*"));
        ColetaShareDAOHelper dao = new ColetaShareDAOHelper(db());
        assertTrue(dao.validaCategoria(codPesquisa(), 1, 1));

        shadowOf(tela).clickMenuItem(R.id.id_resumo_share);
        androidx.appcompat.app.AlertDialog resumo = dialogo(tela);
        android.widget.Spinner categoria = resumo.findViewById(R.id.spn_categoria);
        categoria.setSelection(1);
        esperar(() -> true);
        ((android.widget.Spinner) resumo.findViewById(R.id.spn_local)).setSelection(1);
        ViewGroup grafico = resumo.findViewById(R.id.mcontainer);
        esperar(() -> grafico.getChildCount() == 1 && grafico.getChildAt(0) instanceof Grafico);
    }

    /** Changing a saved category quantity asks first; going on replaces it and clears the brands counted under it. */
    @Test
    public void trocarQuantidadeDaCategoriaPerguntaEApagaAsMarcas() throws Exception {
        Activity tela = abrirItem("Share");
        RecyclerView lista = tela.findViewById(R.id.recycleGeneric);
        linha(lista, "Cerveja").findViewById(R.id.mrow).performClick();
        informar(tela, lista, "Gôndola principal", R.id.mrow, "10");
        informar(tela, lista, "Brahma", R.id.mrow, "6");
        tela.onBackPressed();
        esperar(() -> true);

        informar(tela, lista, "Gôndola principal", R.id.lneditar, "8");
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("(10)") && mensagemAlerta().contains("8"));
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        // brands again, none counted
        assertFalse(textos(linha(lista, "Brahma")).contains("%"));
        assertFalse(textos(linha(lista, "Skol")).contains("%"));
        assertTrue(new ColetaShareDAOHelper(db()).validaCategoria(codPesquisa(), 1, 1));
    }
}
