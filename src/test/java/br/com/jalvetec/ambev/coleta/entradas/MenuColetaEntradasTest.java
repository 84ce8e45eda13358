package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.recycle.RecycleMenuColeta;
import br.com.jalvetec.ambev.regras.model.MenuColeta;
import br.com.jalvetec.ambev.regras.model.Roteiro;

public class MenuColetaEntradasTest extends ColetaEntradasTeste {

    private static Map<Integer, MenuColeta> entradas(Activity coleta) {
        Map<Integer, MenuColeta> m = new HashMap<>();
        for (MenuColeta e : ((RecycleMenuColeta) menu(coleta).getAdapter()).getList()) m.put(e.getId(), e);
        return m;
    }

    /**
     * The eight entries follow their flags: the route's flPontoExtra for the extra points, the
     * TB_Mobile_Indicador_Coleta rows for the others (flObrigatorio makes them mandatory), and an
     * answered entry turns ok.
     */
    @Test
    public void entradasSeguemOsIndicadoresEORoteiro() throws Exception {
        Activity coleta = abrirColeta();
        Map<Integer, MenuColeta> m = entradas(coleta);
        int[] ids = {R.id.menu_planograma, R.id.menu_manutencao, R.id.menu_estoque, R.id.menu_solicitacao_mpdv,
                R.id.menu_precificado, R.id.menu_campanha_mpdv, R.id.menu_ponto_extra, R.id.menu_material};
        for (int id : ids) {
            assertNotNull(coleta.getResources().getResourceEntryName(id), m.get(id));
            assertFalse(m.get(id).getObrigatorio());
        }
        assertFalse(m.get(R.id.menu_precificado).getColeta_ok());

        // Answer the priced products; drop the planogram indicator, make stock mandatory, and take
        // the extra points off the route.
        Activity precificado = abrirEntrada(coleta, R.id.menu_precificado);
        ((Switch) precificado.findViewById(R.id.s_presente)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        db().execSQL("DELETE FROM TB_Mobile_Indicador_Coleta WHERE desMobileIndicadorColetaFlag = ?", new Object[]{"COLETA_PLANOGRAMA"});
        db().execSQL("UPDATE TB_Mobile_Indicador_Coleta SET flObrigatorio = 1 WHERE desMobileIndicadorColetaFlag = ?", new Object[]{"COLETA_ESTOQUE"});
        Roteiro r = new Roteiro().retornar(app);
        r.setFlPontoExtra(0);
        new Roteiro().iniciar(app, r, false, ActivityColeta.class, new Bundle());

        precificado.onBackPressed();
        Activity volta = seguir(precificado);
        esperar(() -> menu(volta).getAdapter() != null && menu(volta).getAdapter().getItemCount() > 0);
        m = entradas(volta);
        assertNull(m.get(R.id.menu_planograma));
        assertNull(m.get(R.id.menu_ponto_extra));
        assertTrue(m.get(R.id.menu_estoque).getObrigatorio());
        assertTrue(m.get(R.id.menu_precificado).getColeta_ok());
    }
}
