/*
 * Shows CodeData values in an Android adapter view just as a sibling adapter would, but inflates
 * the adapter_generic_white layout for each row. That layout must contain a TextView with id nome,
 * because the ViewHolder looks it up on creation. Rows are recycled through the holder kept in the
 * view tag.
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
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.util.LogTrace

class AdapterCodeDataClaro(private val context: Context, private val lista: ArrayList<CodeData>) : BaseAdapter() {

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
     * Returns 0 whatever the position.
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
                // This is the only step that differs from the adapter_generic variant.
                val v = li.inflate(R.layout.adapter_generic_white, parent, false)
                holder = ViewHolder(v)
                v.tag = holder
                view = v
            } else {
                holder = view.tag as ViewHolder
            }
            val nome = String.format("%s", lista[position].descricao.toString())
            // Parses descricao as HTML before showing it.
            holder.nome.text = Html.fromHtml("" + nome)
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, true)
        }
        return view!!
    }
}
