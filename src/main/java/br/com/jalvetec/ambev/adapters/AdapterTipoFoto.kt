/*
 * Binds a list of TipoFoto entries to rows that show each entry's desTipoExecucao text. getView
 * reuses a passed-in row when there is one, and otherwise inflates adapter_generic. It caches the
 * row's TextView in a ViewHolder kept in the view's tag.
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
import br.com.jalvetec.ambev.regras.model.TipoFoto
import br.com.jalvetec.ambev.util.LogTrace

import java.util.ArrayList

class AdapterTipoFoto(private val context: Context, private val lista: ArrayList<TipoFoto>) :
    BaseAdapter() {

    override fun getCount(): Int {

        return lista.size
    }

    override fun getItem(position: Int): Any {

        return lista[position]
    }

    override fun getItemId(position: Int): Long {

        // Each position reports id 0.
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
                holder = convertView.tag as ViewHolder
            }

            val desTipoExecucao =
                "${String.format("%s", lista[position].desTipoExecucao.toString())}"

            // Html.fromHtml interprets the text as HTML, so tags inside desTipoExecucao are
            // rendered as formatting rather than shown.
            holder.nome.text = Html.fromHtml("$desTipoExecucao")
        } catch (e: Exception) {

            // Errors are logged instead of thrown, and the view is returned as it stands.
            LogTrace.logCatch(context, context.javaClass, e, true)
        }

        return view!!
    }

    inner class ViewHolder(v: View) {

        /**
         * The cast throws a ClassCastException if the view with this id is not a TextView.
         */
        var nome: TextView = v.findViewById<View>(R.id.nome) as TextView
    }
}
