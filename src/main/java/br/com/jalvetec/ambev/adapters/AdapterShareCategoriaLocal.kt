/*
 * Binds Share records to single-text rows, and the constructor's type picks the field shown: 1
 * shows desCategoria, and any other value shows desLocal. The chosen text is parsed as HTML. Row
 * views are inflated only when no recycled one is passed in, and each row's TextView is cached in
 * a ViewHolder stored in the view's tag.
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

class AdapterShareCategoriaLocal(
    private val context: Context,
    private val lista: ArrayList<Share>,
    private val type: Int
) : BaseAdapter() {

    override fun getCount(): Int {

        return lista.size
    }

    override fun getItem(position: Int): Any {

        return lista[position]
    }

    override fun getItemId(position: Int): Long {

        // Every position reports id 0, so ids do not distinguish rows.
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

            val desTipoExecucao = "${String.format(
                "%s",
                if (type == 1) {
                    lista[position].desCategoria.toString()
                } else {
                    lista[position].desLocal.toString()
                }
            )}"

            holder.nome.text = HtmlCompat.fromHtml(desTipoExecucao, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } catch (e: Exception) {

            // Errors while binding are logged rather than thrown, and the view is still returned.
            LogTrace.logCatch(context, context.javaClass, e, true)
        }

        return view!!
    }

    inner class ViewHolder(v: View) {

        var nome: TextView = v.findViewById<View>(R.id.nome) as TextView
    }
}
