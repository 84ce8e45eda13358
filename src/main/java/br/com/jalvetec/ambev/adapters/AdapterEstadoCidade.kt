/*
 * Backs a list or spinner with EstadoCidade items, one text row each, using the shared
 * adapter_generic layout. The host widget sizes the list with getCount and calls getView for each
 * visible position, passing back a recycled row when it has one. getView picks a single
 * description field from the item and renders it as HTML into the row's TextView.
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
import br.com.jalvetec.ambev.regras.model.EstadoCidade
import br.com.jalvetec.ambev.util.LogTrace

class AdapterEstadoCidade(
    private val context: Context,
    private val lista: ArrayList<EstadoCidade>
) : BaseAdapter() {

    /**
     * Holds the row's TextView so a recycled row needs no new findViewById; it is kept in the
     * view's tag.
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
                // The cast expects the recycled row to come from this method, which tags every row
                // it inflates.
                holder = convertView.tag as ViewHolder
            }

            // Shows the banner, the state or the city, whichever the item carries first
            val np = StringBuilder()
            // Bandeira is tested on its own value, while state and city are tested on their codes;
            // an item with none of the three gets an empty row.
            if (lista[position].desBandeira != null) {
                np.append(
                    String.format(
                        "%s",
                        lista[position].desBandeira.toString()
                    )
                )
            } else if (lista[position].codUf != null) {
                np.append(String.format("%s", lista[position].desUf.toString()))
            } else if (lista[position].codCidade != null) {
                np.append(
                    String.format(
                        "%s",
                        lista[position].desCidade.toString()
                    )
                )
            }

            // fromHtml renders any tags in the text, and a null description prints as "null"
            // through toString.
            holder.nome.text = Html.fromHtml(np.toString())

        } catch (e: Exception) {
            // Errors are logged, not rethrown, so the row is returned as it stands.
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
        // Every row reports id 0.
        return 0
    }


}
