/*
 * Binds TipoOcorrencias entries to adapter_generic rows, each showing the entry's desOcorrencia
 * rendered as HTML. A row view is inflated only when the list passes no recycled one. Its TextView
 * is cached in a ViewHolder stored in the view's tag and read back on reuse.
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
import br.com.jalvetec.ambev.regras.model.TipoOcorrencias
import br.com.jalvetec.ambev.util.LogTrace

import java.util.ArrayList

class AdapterTipoOcorrencias(private val context: Context, private val lista: ArrayList<TipoOcorrencias>) :
    BaseAdapter() {

    override fun getCount(): Int {

        return lista.size
    }

    override fun getItem(position: Int): Any {

        return lista[position]
    }

    override fun getItemId(position: Int): Long {

        // All positions return id 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        try {
            val holder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_generic, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                // This cast holds because every view this adapter inflates gets a ViewHolder tag
                // before it is returned.
                holder = convertView.tag as ViewHolder
            }

            val desTipoExecucao =
                "${String.format("%s", lista[position].desOcorrencia.toString())}"

            holder.nome.text = Html.fromHtml("$desTipoExecucao")
        } catch (e: Exception) {

            // Binding errors are logged, not rethrown.
            LogTrace.logCatch(context, context.javaClass, e, true)
        }

        return view!!
    }

    inner class ViewHolder(v: View) {

        /**
         * Found once per inflated row rather than on every bind.
         */
        var nome: TextView = v.findViewById<View>(R.id.nome) as TextView
    }
}
