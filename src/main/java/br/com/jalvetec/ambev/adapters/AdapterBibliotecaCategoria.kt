/*
 * Shows a list of Biblioteca entries in an Android adapter view by rendering each entry's
 * desBibliotecaCategoria as HTML text in an adapter_generic row. getView creates a row and its
 * ViewHolder only when Android supplies no view to recycle, and otherwise reads the holder back
 * from the tag.
 */
package br.com.jalvetec.ambev.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Biblioteca
import br.com.jalvetec.ambev.util.LogTrace

class AdapterBibliotecaCategoria(private val context: Context, private val lista: ArrayList<Biblioteca>) : BaseAdapter() {

    inner class ViewHolder(v: View) {
        var nome: TextView = v.findViewById(R.id.nome) as TextView
    }

    override fun getCount(): Int {
        return lista.size
    }

    override fun getItem(position: Int): Any {
        return lista[position]
    }

    /**
     * Constant 0 for all positions; callers cannot use it to identify a category.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: ViewHolder
        try {
            if (view == null) {
                val li = LayoutInflater.from(context)
                val v = li.inflate(R.layout.adapter_generic, parent, false)
                holder = ViewHolder(v)
                v.tag = holder
                view = v
            } else {
                // Depends on the tag set when the row was first inflated by this adapter.
                holder = view.tag as ViewHolder
            }
            val nome = String.format("%s", lista[position].desBibliotecaCategoria.toString())
            // Html.fromHtml interprets tags and entities in the category text before display.
            holder.nome.text = Html.fromHtml("" + nome)
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, true)
        }
        return view!!
    }
}
