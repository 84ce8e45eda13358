package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityColetaPontoExtra;
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityListaPontoExtra;
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra;
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper;

public class PontoExtraTest extends ColetaEntradasTeste {

    private ActivityListaPontoExtra abrirLista() throws Exception {
        Activity tela = abrirEntrada(abrirColeta(), R.id.menu_ponto_extra);
        assertTrue(tela instanceof ActivityListaPontoExtra);
        ActivityListaPontoExtra lista = (ActivityListaPontoExtra) tela;
        esperar(() -> !lista.getLista().isEmpty());
        return lista;
    }

    private List<ColetaPontoExtra> novos() throws Exception {
        Pesquisa p = pesquisa();
        List<ColetaPontoExtra> l = new ArrayList<>();
        for (ColetaPontoExtra c : new ColetaPontoExtraDAOHelper(db()).select(p.getId(), p.getCodLoja())) {
            if (c.getFlRetorno() == 0) l.add(c);
        }
        return l;
    }

    private View_ linhaDe(ActivityListaPontoExtra tela, int flRetorno) {
        RecyclerView rv = tela.findViewById(R.id.listCenter);
        for (int i = 0; i < tela.getLista().size(); i++) {
            if (tela.getLista().get(i).getFlRetorno() == flRetorno) return new View_(linhaNa(rv, i));
        }
        return null;
    }

    private static final class View_ {
        final android.view.View v;
        View_(android.view.View v) { this.v = v; }
        void tocar() { v.findViewById(R.id.mrow).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** Type, categories, fronts and photos (each required in turn), then edit and delete from the list. */
    @Test
    public void registrarEditarEExcluirPontoExtra() throws Exception {
        ActivityListaPontoExtra lista = abrirLista();
        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaPontoExtra);

        ((Spinner) tela.findViewById(R.id.spn_tipo_pe)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(tela.getString(R.string.coleta_ponto_extra_alerta_categoria), mensagemAlerta());

        tela.findViewById(R.id.txt_categoria_selected).performClick();
        escolherNaLista("Cerveja");
        ((EditText) tela.findViewById(R.id.edt_qtd_frentes)).setText("6");
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(tela.getString(R.string.coleta_ponto_extra_alerta_qtd_foto_min).replace("_MIN", "1"), mensagemAlerta());

        tela.findViewById(R.id.fab_foto).performClick();
        fotografar(tela);
        tela.findViewById(R.id.fab_salvar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityListaPontoExtra lista2 = (ActivityListaPontoExtra) seguir(tela);

        List<ColetaPontoExtra> novos = novos();
        assertEquals(1, novos.size());
        ColetaPontoExtra pe = novos.get(0);
        assertEquals(Integer.valueOf(1), pe.getCodTipoPontoExtra());
        assertEquals(Integer.valueOf(6), pe.getQtdFrentes());
        assertEquals(Integer.valueOf(1), pe.getFlColetaRealizada());
        assertEquals(1, pe.getListafotos().size());
        assertEquals(1, pe.getListacategoria().size());
        assertEquals(Integer.valueOf(1), pe.getListacategoria().get(0).getCodCategoria());

        // Edit: the saved record comes back in the screen; the new fronts replace it.
        esperar(() -> lista2.getLista().size() == 2);
        linhaDe(lista2, 0).tocar();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity edicao = seguir(lista2);
        EditText frentes = edicao.findViewById(R.id.edt_qtd_frentes);
        assertEquals("6", frentes.getText().toString());
        frentes.setText("8");
        edicao.findViewById(R.id.fab_salvar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityListaPontoExtra lista3 = (ActivityListaPontoExtra) seguir(edicao);
        novos = novos();
        assertEquals(1, novos.size());
        assertEquals(Integer.valueOf(8), novos.get(0).getQtdFrentes());
        assertEquals(1, novos.get(0).getListafotos().size());

        // Delete.
        esperar(() -> lista3.getLista().size() == 2);
        linhaDe(lista3, 0).tocar();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(novos().isEmpty());
        assertEquals(1, lista3.getLista().size());
    }

    /** A point returned by the portal: "still there" needs a photo (a cancelled camera is no error); "gone" needs a reason. */
    @Test
    public void pontoExtraDeRetornoConfirmadoOuJustificado() throws Exception {
        ActivityListaPontoExtra lista = abrirLista();
        linhaDe(lista, 1).tocar();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        Switch existe = d.findViewById(R.id.s_ainda_existe_pe);
        existe.setChecked(true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(lista.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());
        assertTrue(d.isShowing());

        // The camera cancelled: no error alert.
        d.findViewById(R.id.img_foto).performClick();
        Intent pedido = pedidoDeFoto(lista);
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(lista).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(antes, ShadowAlertDialog.getLatestAlertDialog());

        d.findViewById(R.id.img_foto).performClick();
        fotografar(lista);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());

        ColetaPontoExtra pe = retorno();
        assertEquals(Integer.valueOf(1), pe.getFlPeExiste());
        assertEquals(Integer.valueOf(1), pe.getFlColetaRealizada());
        assertEquals(1, fotosTipo2(pe));

        // Gone: a reason is required, and the return photo is dropped.
        ActivityListaPontoExtra lista2 = (ActivityListaPontoExtra) reabrir(lista);
        linhaDe(lista2, 1).tocar();
        d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) d.findViewById(R.id.s_ainda_existe_pe)).setChecked(false);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(d.isShowing());
        Spinner just = d.findViewById(R.id.spn_justificativa_pe);
        just.setSelection(1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pe = retorno();
        assertEquals(Integer.valueOf(0), pe.getFlPeExiste());
        assertNotEquals(Integer.valueOf(0), pe.getCodJustificativaPe());
        assertEquals(0, fotosTipo2(pe));
    }

    private Activity reabrir(Activity lista) throws Exception {
        lista.onBackPressed();
        Activity coleta = seguir(lista);
        esperar(() -> menu(coleta).getAdapter() != null && menu(coleta).getAdapter().getItemCount() > 0);
        Activity l = abrirEntrada(coleta, R.id.menu_ponto_extra);
        esperar(() -> !((ActivityListaPontoExtra) l).getLista().isEmpty());
        return l;
    }

    private ColetaPontoExtra retorno() throws Exception {
        Pesquisa p = pesquisa();
        for (ColetaPontoExtra c : new ColetaPontoExtraDAOHelper(db()).select(p.getId(), p.getCodLoja())) {
            if (c.getFlRetorno() == 1) return c;
        }
        return null;
    }

    private static int fotosTipo2(ColetaPontoExtra pe) {
        int n = 0;
        for (ColetaPontoExtraFotos f : pe.getListafotos()) if (f.getTipo() != null && f.getTipo() == 2) n++;
        return n;
    }
}
