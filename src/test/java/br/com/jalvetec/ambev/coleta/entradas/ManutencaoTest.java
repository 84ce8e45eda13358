package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.manutencao.ActivityColetaManutencao;
import br.com.jalvetec.ambev.coleta.manutencao.ActivityListaManutencao;
import br.com.jalvetec.ambev.regras.model.ColetaManutencao;
import br.com.jalvetec.ambev.regras.model.ColetaManutencaoOrganizacao;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaManutencaoDAOHelper;

public class ManutencaoTest extends ColetaEntradasTeste {

    private List<ColetaManutencao> necessidades() throws Exception {
        return new ColetaManutencaoDAOHelper(db()).select(pesquisa().getId());
    }

    /** Type, a description of at least 10 characters with its counter, and a photo; then edit and delete. */
    @Test
    public void registrarEditarEExcluirNecessidade() throws Exception {
        Activity lista = abrirEntrada(abrirColeta(), R.id.menu_manutencao);
        assertTrue(lista instanceof ActivityListaManutencao);
        lista.findViewById(R.id.fab_adicionar).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaManutencao);

        ((Spinner) tela.findViewById(R.id.spn_tipo_manutencao)).setSelection(1);
        EditText descricao = tela.findViewById(R.id.edt_descricao);
        descricao.setText("Sujeira");
        assertEquals("Limite de 993 caracteres", ((TextView) tela.findViewById(R.id.txt_limite_caracteres)).getText().toString());
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        tela.findViewById(R.id.fab_salvar).performClick();
        assertNotNull(descricao.getError());
        assertEquals(antes, ShadowAlertDialog.getLatestAlertDialog());

        descricao.setText("Gôndola suja no corredor 3");
        tela.findViewById(R.id.fab_salvar).performClick();
        assertEquals(tela.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());

        tela.findViewById(R.id.img_foto_manutencao).performClick();
        fotografarSistema(tela);
        tela.findViewById(R.id.fab_salvar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity lista2 = seguir(tela);
        assertTrue(lista2 instanceof ActivityListaManutencao);

        List<ColetaManutencao> l = necessidades();
        assertEquals(1, l.size());
        assertEquals(Integer.valueOf(7), l.get(0).getCodTipoManutencao());
        assertEquals("Gôndola suja no corredor 3", l.get(0).getDescricao());
        assertTrue(new File(l.get(0).getFoto()).isFile());

        // Edit the description.
        RecyclerView rv = lista2.findViewById(R.id.mRecyclView);
        esperar(() -> linhaNa(rv, 0) != null);
        linhaNa(rv, 0).findViewById(R.id.mrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity edicao = seguir(lista2);
        EditText d2 = edicao.findViewById(R.id.edt_descricao);
        assertEquals("Gôndola suja no corredor 3", d2.getText().toString());
        d2.setText("Gôndola limpa, falta preço");
        edicao.findViewById(R.id.fab_salvar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity lista3 = seguir(edicao);
        l = necessidades();
        assertEquals(1, l.size());
        assertEquals("Gôndola limpa, falta preço", l.get(0).getDescricao());

        // Delete.
        RecyclerView rv3 = lista3.findViewById(R.id.mRecyclView);
        esperar(() -> linhaNa(rv3, 0) != null);
        linhaNa(rv3, 0).findViewById(R.id.mrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(necessidades().isEmpty());
    }

    /** The natural and extra point switches keep one organisation row with both flags. */
    @Test
    public void marcarPontosOrganizados() throws Exception {
        Activity lista = abrirEntrada(abrirColeta(), R.id.menu_manutencao);
        Integer id = pesquisa().getId();
        assertNull(new ColetaManutencaoDAOHelper(db()).select_organizacao(id));

        ((Switch) lista.findViewById(R.id.s_ponto_natural)).setChecked(true);
        ColetaManutencaoOrganizacao o = new ColetaManutencaoDAOHelper(db()).select_organizacao(id);
        assertEquals(Integer.valueOf(1), o.getFlPontoNatural());
        assertEquals(Integer.valueOf(0), o.getFlPontoExtra());

        ((Switch) lista.findViewById(R.id.s_ponto_extra)).setChecked(true);
        o = new ColetaManutencaoDAOHelper(db()).select_organizacao(id);
        assertEquals(Integer.valueOf(1), o.getFlPontoNatural());
        assertEquals(Integer.valueOf(1), o.getFlPontoExtra());
        assertTrue(new ColetaManutencaoDAOHelper(db()).valida_manutencao_ornigazado(id));

        // Coming back, the switches show what was saved.
        lista.onBackPressed();
        Activity coleta = seguir(lista);
        esperar(() -> menu(coleta).getAdapter() != null && menu(coleta).getAdapter().getItemCount() > 0);
        Activity de_novo = abrirEntrada(coleta, R.id.menu_manutencao);
        assertTrue(((Switch) de_novo.findViewById(R.id.s_ponto_natural)).isChecked());
        assertTrue(((Switch) de_novo.findViewById(R.id.s_ponto_extra)).isChecked());
    }
}
