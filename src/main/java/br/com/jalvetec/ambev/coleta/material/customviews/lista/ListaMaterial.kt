/*
 * Custom view that wraps a RecyclerView of ColetaMaterial rows. loadListar builds the adapter and
 * notifyPosition refreshes one row, so loadListar must run first.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.lista

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.material.components.RecyclerListaMaterial
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import kotlinx.android.synthetic.main.layout_lista_recycle_material.view.*

class ListaMaterial(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var adapter: RecyclerListaMaterial

    init {inflate(context, R.layout.layout_lista_recycle_material, this)}

    // Each call builds a new adapter and layout manager, so the last list passed is what is shown.
    fun loadListar(coletaMaterial: ArrayList<ColetaMaterial>, activity: AppCompatActivity, nivel: Int) {
        adapter = RecyclerListaMaterial(coletaMaterial, activity,nivel)
        rvListaMaterial.layoutManager = LinearLayoutManager(context)
        rvListaMaterial.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    // The position indexes the list given to loadListar; calling this earlier throws because
    // adapter is uninitialized.
    fun notifyPosition(position: Int) {adapter.notifyItemChanged(position)}

}
