/*
 * Lists RedeLoja items in which each entry stands for either a chain or a single store. getCount
 * sizes the list, and getView reuses or inflates an adapter_generic row. getView then tells the
 * two kinds apart by which codes are set and builds a short HTML snippet, one line for a chain and
 * two for a store.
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
import br.com.jalvetec.ambev.regras.model.RedeLoja
import br.com.jalvetec.ambev.util.LogTrace

class AdapterRedeLoja(
    private var context: Context,
    private var lista: ArrayList<RedeLoja>
) : BaseAdapter() {

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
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
                // The cast works because every row this method inflates is tagged with its holder.
                holder = convertView.tag as ViewHolder
            }

            // A chain row shows its name; a store row shows its name plus address and city
            val np = StringBuilder()
            // An item with both codes is shown as a store, since the chain branch needs codLoja to
            // be null; an item with neither code gets empty text.
            if (lista[position].codRede != null && lista[position].codLoja == null) {
                np.append(String.format("%s", lista[position].desRede.toString()))
            } else if (lista[position].codLoja != null) {
                np.append(String.format("%s", lista[position].nomLoja.toString()))
                // For example, nomLoja "Loja 1", endereco "Rua A" and cidade "Centro" give "Loja
                // 1<br/><small>Rua A, Centro</small>", which shows the address as a second,
                // smaller line.
                np.append(
                    String.format(
                        "<br/><small>%s, %s</small>",
                        lista[position].endereco.toString(),
                        lista[position].cidade.toString()
                    )
                )
            }

            // fromHtml turns the br and small tags into a line break and smaller text; null fields
            // show as "null".
            holder.nome.text = Html.fromHtml(np.toString())

        } catch (e: Exception) {
            // Errors are logged, not rethrown.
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
        // All rows report id 0.
        return 0
    }


}
