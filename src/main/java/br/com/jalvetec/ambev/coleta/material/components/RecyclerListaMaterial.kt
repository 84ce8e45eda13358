/*
 * Adapter that shows a list of ColetaMaterial, one item_material row per entry. When a row is
 * bound, its item is handed to the ItemMaterial view inside it, together with the activity, its
 * position and the same nivel for every row.
 */
package br.com.jalvetec.ambev.coleta.material.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.material.customviews.recycler.ItemMaterial
import br.com.jalvetec.ambev.regras.model.ColetaMaterial

class RecyclerListaMaterial(
  val items: List<ColetaMaterial>,
  val activity: AppCompatActivity,
  val nivel: Int
):
  RecyclerView.Adapter<RecyclerListaMaterial.ViewModel>() {


  /**
   * The holder keeps no references, so the ItemMaterial child is looked up again on each bind.
   */
  class ViewModel(view: View) : RecyclerView.ViewHolder(view)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewModel {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_material, parent, false)
    return ViewModel(view)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: ViewModel, position: Int) {
    val listaMaterial = items[position]
    val view = holder.itemView.findViewById<ItemMaterial>(R.id.ItemMaterial)
    view.loadItem(listaMaterial, activity, position, nivel)
  }

}
