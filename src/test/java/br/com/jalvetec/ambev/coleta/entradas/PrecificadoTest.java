package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.precificado.ActivityListaPrecificado;
import br.com.jalvetec.ambev.regras.model.ColetaProdutoPrecificado;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaProdutoDAOHelper;

public class PrecificadoTest extends ColetaEntradasTeste {

    /** The switch is there from the first visit; on and off keep one row holding the last answer. */
    @Test
    public void oInterruptorGravaSeOsProdutosEstaoPrecificados() throws Exception {
        Activity coleta = abrirColeta();
        Activity tela = abrirEntrada(coleta, R.id.menu_precificado);
        assertTrue(tela instanceof ActivityListaPrecificado);
        Pesquisa p = pesquisa();
        assertNull(new ColetaProdutoDAOHelper(db()).select_precificado(p.getId()));

        Switch s = tela.findViewById(R.id.s_presente);
        assertEquals(View.VISIBLE, s.getVisibility());
        assertFalse(s.isChecked());

        s.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ColetaProdutoPrecificado c = new ColetaProdutoDAOHelper(db()).select_precificado(p.getId());
        assertNotNull(c);
        assertEquals(Integer.valueOf(1), c.getFlPrecificado());

        s.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), new ColetaProdutoDAOHelper(db()).select_precificado(p.getId()).getFlPrecificado());
        Cursor cur = db().rawQuery("SELECT COUNT(*) FROM TB_Coleta_Produto_Precificado WHERE codPesquisa = ?",
                new String[]{String.valueOf(p.getId())});
        cur.moveToFirst();
        assertEquals(1, cur.getInt(0));
        cur.close();

        // The menu shows the entry as done once an answer exists.
        tela.onBackPressed();
        Activity volta = seguir(tela);
        esperar(() -> menu(volta).getAdapter() != null && menu(volta).getAdapter().getItemCount() > 0);
        assertTrue(new ColetaProdutoDAOHelper(db()).valida_precificado(p.getId()));
    }
}
