/*
 * Binds a list of Share records to rows that each show one record's desCategoria, parsed as HTML.
 * getView inflates adapter_generic only when no recycled view is passed in. It keeps the row's
 * TextView in a ViewHolder held in the view's tag, so reused rows skip the lookup.
 */
package br.com.jalvetec.ambev.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.text.HtmlCompat

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.util.LogTrace

import java.util.ArrayList

class AdapterShareCategoria(private val context: Context, private val lista: ArrayList<Share>) :
    BaseAdapter() {

    override fun getCount(): Int {

        return lista.size
    }

    override fun getItem(position: Int): Any {

        return lista[position]
    }

    override fun getItemId(position: Int): Long {

        // Every position reports id 0, so ids do not tell rows apart.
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
                // A recycled view already carries the ViewHolder that was stored in its tag when
                // it was first inflated.
                holder = convertView.tag as ViewHolder
            }

            val desTipoExecucao =
                "${String.format("%s", lista[position].desCategoria.toString())}"

            holder.nome.text = HtmlCompat.fromHtml(desTipoExecucao, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } catch (e: Exception) {

            // A failure is logged rather than thrown, and the view is still returned, so a
            // recycled row keeps its earlier text.
            LogTrace.logCatch(context, context.javaClass, e, true)
        }

        return view!!
    }

    inner class ViewHolder(v: View) {

        var nome: TextView = v.findViewById<View>(R.id.nome) as TextView
    }
}
