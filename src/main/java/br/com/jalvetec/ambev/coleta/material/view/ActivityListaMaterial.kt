/*
 * Shows a two-level list of materials. Level 0 lists material types, and tapping one raises the
 * level and reloads the list with that type's items from ListaMaterialViewModel. Pressing back at
 * level 1 returns to level 0, and at any other level it opens ActivityColeta. The coleta fragment
 * reports saved edits through onRefresh, which patches one row in place.
 */
package br.com.jalvetec.ambev.coleta.material.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.coleta.material.customviews.lista.ListaMaterial
import br.com.jalvetec.ambev.coleta.material.customviews.recycler.ItemMaterial
import br.com.jalvetec.ambev.coleta.material.customviews.toolbar.ToolBarMaterial
import br.com.jalvetec.ambev.coleta.material.view.fragment.FragmentColetaMaterial
import br.com.jalvetec.ambev.coleta.material.viewmodel.ListaMaterialViewModel
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import br.com.jalvetec.ambev.util.SendIntent
import org.koin.android.ext.android.inject

class ActivityListaMaterial : AppCompatActivity(R.layout.layout_lista_material), ItemMaterial.onClickMaterial, FragmentColetaMaterial.refreshListItem {

    private val viewmodel by inject<ListaMaterialViewModel>()
    /**
     * A single list instance that setUpComponents clears and refills, so the positions onRefresh
     * receives index its current contents.
     */
    private val listaColetaMaterial = arrayListOf<ColetaMaterial>()

    /**
     * Current depth, changed only by onClick (plus one) and by onBackPressed (from 1 down to 0).
     */
    private var nivel: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpComponents(nivel, 0, getString(R.string.tip_material))
    }

    /**
     * The list is refilled first and then passed to ListaMaterial, along with this activity as the
     * click listener and the level.
     */
    private fun setUpComponents(nivel: Int, codTipoMaterial: Int, desTipoMacterial: String) {
        listaColetaMaterial.clear()
        listaColetaMaterial.addAll(retornaLista(nivel, codTipoMaterial))
        findViewById<ListaMaterial>(R.id.ListaMaterial).loadListar(listaColetaMaterial, this, nivel)
        findViewById<ToolBarMaterial>(R.id.ToolbarMaterial).setUpToolbar(this, desTipoMacterial)
    }

    private fun retornaLista(nivel: Int, codTipoMaterial: Int): ArrayList<ColetaMaterial> = viewmodel.loadMaterial(nivel, codTipoMaterial)

    override fun onBackPressed() {
        if (nivel == 1) {
            nivel--
            setUpComponents(nivel, 0, "")
        } else
            SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityColeta::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }

    override fun onClick(codTipoMaterial: Int, desTipoMaterial: String) {
        nivel++
        setUpComponents(nivel, codTipoMaterial, desTipoMaterial)
    }

    override fun onRefresh(coletaMaterial: ColetaMaterial, position: Int) {
        // Only these three fields are copied back, and then only that row is redrawn.
        listaColetaMaterial[position].positivar = coletaMaterial.positivar
        listaColetaMaterial[position].status = coletaMaterial.status
        listaColetaMaterial[position].foto = coletaMaterial.foto
        findViewById<ListaMaterial>(R.id.ListaMaterial).notifyPosition(position)
    }
}
