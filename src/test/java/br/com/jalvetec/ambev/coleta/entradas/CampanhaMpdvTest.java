package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.campanha.ActivityColetaCampanhaMpdv;
import br.com.jalvetec.ambev.coleta.campanha.ActivityListaCampanhaMpdv;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaCampanhaMpdvDAOHelper;

public class CampanhaMpdvTest extends ColetaEntradasTeste {

    private List<ColetaCampanhaMpdv> coletas() throws Exception {
        Pesquisa p = pesquisa();
        return new ColetaCampanhaMpdvDAOHelper(db()).select(p.getCodLoja(), p.getId());
    }

    /** Campaign, its material and exactly its two photos (fewer refused), then edit and delete from the list. */
    @Test
    public void campanhaComMateriaisEFotos() throws Exception {
        Activity lista = abrirEntrada(abrirColeta(), R.id.menu_campanha_mpdv);
        assertTrue(lista instanceof ActivityListaCampanhaMpdv);
        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaCampanhaMpdv);

        ((Spinner) tela.findViewById(R.id.spn_campanha)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(tela.getString(R.string.coleta_campanha_mpdv_alerta_material), mensagemAlerta());

        tela.findViewById(R.id.txt_material_selected).performClick();
        escolherNaLista("Wobbler Brahma");
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(tela.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());

        tela.findViewById(R.id.fab_foto).performClick();
        fotografar(tela);
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(tela.getString(R.string.coleta_campanha_qtd_fotos).replace("_MAX", "2"), mensagemAlerta());

        tela.findViewById(R.id.fab_foto).performClick();
        fotografar(tela);
        tela.findViewById(R.id.fab_salvar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity lista2 = seguir(tela);
        assertTrue(lista2 instanceof ActivityListaCampanhaMpdv);

        List<ColetaCampanhaMpdv> c = coletas();
        assertEquals(1, c.size());
        assertEquals(Integer.valueOf(701), c.get(0).getCodCampanha());
        assertEquals(1, c.get(0).getListamateriais().size());
        assertEquals(Integer.valueOf(601), c.get(0).getListamateriais().get(0).getCodMaterial());
        assertEquals(2, c.get(0).getListafotos().size());
        assertTrue(new ColetaCampanhaMpdvDAOHelper(db()).valida(pesquisa().getId()));

        // Edit: the screen comes back with the saved campaign, material and photos; saving keeps one record.
        RecyclerView rv = lista2.findViewById(R.id.recycle_view);
        esperar(() -> linhaNa(rv, 0) != null);
        linhaNa(rv, 0).findViewById(R.id.mrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity edicao = seguir(lista2);
        edicao.findViewById(R.id.fab_salvar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity lista3 = seguir(edicao);
        c = coletas();
        assertEquals(1, c.size());
        assertEquals(1, c.get(0).getListamateriais().size());
        assertEquals(2, c.get(0).getListafotos().size());

        // Delete.
        RecyclerView rv3 = lista3.findViewById(R.id.recycle_view);
        esperar(() -> linhaNa(rv3, 0) != null);
        linhaNa(rv3, 0).findViewById(R.id.mrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(coletas().isEmpty());
    }
}
