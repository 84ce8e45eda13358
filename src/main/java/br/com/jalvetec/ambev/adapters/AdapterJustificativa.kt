/*
 * Fills a list or spinner with Justificativa items, each shown as its desJustificativa text in the
 * adapter_generic row layout. The host widget sizes the list through getCount and calls getView
 * per position, handing back recycled rows whose tag already holds the ViewHolder.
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
import br.com.jalvetec.ambev.regras.model.Justificativa
import br.com.jalvetec.ambev.util.LogTrace

class AdapterJustificativa(
    private var context: Context,
    private var lista: ArrayList<Justificativa>
) : BaseAdapter() {

    /**
     * Keeps the row's TextView so a reused row skips the lookup.
     */
    inner class ViewHolder(v: View) {
        var nome: TextView = v.findViewById(R.id.nome)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        try {
            val holder: ViewHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(context).inflate(R.layout.adapter_generic, parent, false)
                holder = ViewHolder(convertView!!)
                convertView.tag = holder
            } else {
                // Rows inflated above were tagged with their holder, so the cast finds it on
                // reuse.
                holder = convertView.tag as ViewHolder
            }

            var np = ""
            // A null description becomes the text "null" through toString, and Html.fromHtml
            // renders any tags it contains.
            np += String.format("%s", lista[position].desJustificativa.toString())

            holder.nome.text = Html.fromHtml(np)

        } catch (e: Exception) {
            // Failures are only logged, and the row is still returned.
            LogTrace.logCatch(context, context.javaClass, e, true)
        }
        return convertView!!
    }


    override fun getItem(position: Int): Any {
        return lista[position]
    }


    override fun getCount(): Int {
        return lista.size
    }


    override fun getItemId(position: Int): Long {
        // All rows share id 0.
        return 0
    }


}
