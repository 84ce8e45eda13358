package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.os.Looper;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.planograma.ActivityListaPlanograma;
import br.com.jalvetec.ambev.regras.model.ColetaPlanograma;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPlanogramaDAOHelper;

import static org.robolectric.Shadows.shadowOf;

public class PlanogramaTest extends ColetaEntradasTeste {

    /** Yes, then no, for the store's planogram: one row in TB_Coleta_Planograma holds the last answer. */
    @Test
    public void responderSimENaoAoPlanograma() throws Exception {
        Activity coleta = abrirColeta();
        Activity tela = abrirEntrada(coleta, R.id.menu_planograma);
        assertTrue(tela instanceof ActivityListaPlanograma);
        RecyclerView lista = tela.findViewById(R.id.recycle);
        esperar(() -> linhaCom(lista, "Planograma Cervejas") != null);

        responder(tela, lista, true);
        Pesquisa p = pesquisa();
        ColetaPlanograma c = new ColetaPlanogramaDAOHelper(db()).select(p.getId(), 1);
        assertNotNull(c);
        assertEquals(Integer.valueOf(1), c.getFlResposta());
        assertTrue(new ColetaPlanogramaDAOHelper(db()).valida(p.getId(), p.getCodLoja()));

        responder(tela, lista, false);
        c = new ColetaPlanogramaDAOHelper(db()).select(p.getId(), 1);
        assertEquals(Integer.valueOf(0), c.getFlResposta());
        android.database.Cursor cur = db().rawQuery("SELECT COUNT(*) FROM TB_Coleta_Planograma WHERE codPesquisa = ?",
                new String[]{String.valueOf(p.getId())});
        cur.moveToFirst();
        assertEquals(1, cur.getInt(0));
        cur.close();
    }

    private void responder(Activity tela, RecyclerView lista, boolean sim) throws Exception {
        linhaCom(lista, "Planograma Cervejas").findViewById(R.id.mrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) dialogo();
        Switch s = d.findViewById(R.id.s_resposta_planograma);
        s.setChecked(sim);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
