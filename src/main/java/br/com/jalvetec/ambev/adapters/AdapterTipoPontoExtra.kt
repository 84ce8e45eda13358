/*
 * Turns a list of TipoPontoExtra entries into rows of adapter_generic, each showing the entry's
 * desTipoPontoExtra text parsed as HTML. Recycled row views are reused along with the ViewHolder
 * kept in their tag. New row views are inflated and tagged, so getView looks up the TextView once
 * per row view.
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
import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra
import br.com.jalvetec.ambev.util.LogTrace

import java.util.ArrayList

/***
 * Adaptador para tipos de ponto extra.
 */
class AdapterTipoPontoExtra(private val context: Context, private val lista: ArrayList<TipoPontoExtra>) :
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
                // attachToRoot is false because the list adds the returned view itself; the parent
                // is passed only so the layout parameters resolve.
                view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_generic, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val desTipoExecucao =
                "${String.format("%s", lista[position].desTipoPontoExtra.toString())}"

            holder.nome.text = Html.fromHtml("$desTipoExecucao")
        } catch (e: Exception) {

            // Errors are logged and the current view is returned.
            LogTrace.logCatch(context, context.javaClass, e, true)
        }

        return view!!
    }

    inner class ViewHolder(v: View) {

        var nome: TextView = v.findViewById<View>(R.id.nome) as TextView
    }
}
