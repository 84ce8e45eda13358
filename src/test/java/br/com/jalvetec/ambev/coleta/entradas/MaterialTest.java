package br.com.jalvetec.ambev.coleta.entradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.material.view.ActivityListaMaterial;
import br.com.jalvetec.ambev.regras.model.ColetaMaterial;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaMaterialDAOHelper;

public class MaterialTest extends ColetaEntradasTeste {

    /** Opens the "Comunicação" type and then its one material. */
    private static void abrirTipo(RecyclerView lista) throws Exception {
        esperar(() -> linhaCom(lista, "Comunicação") != null);
        linhaCom(lista, "Comunicação").findViewById(R.id.mrowMaterial).performClick();
        esperar(() -> linhaCom(lista, "Wobbler Brahma") != null);
        linhaCom(lista, "Wobbler Brahma").findViewById(R.id.mrowMaterial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The material's switch on needs a photo; with it the material is positivated in TB_Coleta_Material. */
    @Test
    public void positivarMaterialComFoto() throws Exception {
        Activity tela = abrirEntrada(abrirColeta(), R.id.menu_material);
        assertTrue(tela instanceof ActivityListaMaterial);
        RecyclerView lista = tela.findViewById(R.id.rvListaMaterial);
        // The list opens on the store's material types; a type shows its materials.
        esperar(() -> linhaCom(lista, "Comunicação") != null);
        assertNull(linhaCom(lista, "Wobbler Brahma"));
        abrirTipo(lista);

        DialogFragment f = (DialogFragment) ((FragmentActivity) tela).getSupportFragmentManager().findFragmentByTag("MATERIAL");
        assertNotNull(f);
        View v = f.requireView();
        ((Switch) v.findViewById(R.id.s_positivar)).setChecked(true);
        assertEquals(View.VISIBLE, v.findViewById(R.id.FotoMaterial).getVisibility());

        // On, without a photo: refused.
        v.findViewById(R.id.btnShareGravar).performClick();
        assertEquals(tela.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());
        Pesquisa p = pesquisa();
        assertEquals(Integer.valueOf(0), new ColetaMaterialDAOHelper(db()).selectMaterial(p.getId(), p.getCodLoja()).get(0).getStatus());

        v.findViewById(R.id.ivMaterial).performClick();
        fotografarSistema(tela);
        v.findViewById(R.id.btnShareGravar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ColetaMaterial m = new ColetaMaterialDAOHelper(db()).selectMaterial(p.getId(), p.getCodLoja()).get(0);
        assertEquals(Integer.valueOf(601), m.getCodMaterial());
        assertEquals(Integer.valueOf(1), m.getPositivar());
        assertEquals(Integer.valueOf(2), m.getStatus());
        assertTrue(new File(m.getFoto()).isFile());
        assertTrue(new ColetaMaterialDAOHelper(db()).validateColeta(p.getId(), p.getCodLoja()));
    }

    /** Switch off: saved without a photo, and an earlier photo is dropped. */
    @Test
    public void naoPositivarDispensaAFoto() throws Exception {
        Activity tela = abrirEntrada(abrirColeta(), R.id.menu_material);
        abrirTipo(tela.findViewById(R.id.rvListaMaterial));
        DialogFragment f = (DialogFragment) ((FragmentActivity) tela).getSupportFragmentManager().findFragmentByTag("MATERIAL");
        View v = f.requireView();
        Switch s = v.findViewById(R.id.s_positivar);
        s.setChecked(true);
        v.findViewById(R.id.ivMaterial).performClick();
        fotografarSistema(tela);
        s.setChecked(false);
        assertEquals(View.GONE, v.findViewById(R.id.FotoMaterial).getVisibility());
        v.findViewById(R.id.btnShareGravar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Pesquisa p = pesquisa();
        ColetaMaterial m = new ColetaMaterialDAOHelper(db()).selectMaterial(p.getId(), p.getCodLoja()).get(0);
        assertEquals(Integer.valueOf(0), m.getPositivar());
        assertEquals("", m.getFoto());
        assertEquals(Integer.valueOf(2), m.getStatus());
    }
}
