/*
 * Lists Departamento entries in an Android adapter view, showing either a department description
 * or a type description in each row. Like the sibling adapters, it inflates adapter_generic once
 * per row and reuses the ViewHolder from the tag. Unlike them, it sets the text directly without
 * Html parsing, so any markup appears literally.
 */
package br.com.jalvetec.ambev.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Departamento
import br.com.jalvetec.ambev.util.LogTrace

class AdapterDepartamento(private val context: Context, private val lista: ArrayList<Departamento>) : BaseAdapter() {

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
     * All rows share id 0.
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
                holder = view.tag as ViewHolder
            }
            // codTipoAtendimento decides the text. When it is set, desTipoDepartamento is shown
            // whatever codDepartamento holds. When it is null, desDepartamento is shown only if
            // codDepartamento is set; otherwise the row stays empty.
            var nome = ""
            if (lista[position].codDepartamento != null && lista[position].codTipoAtendimento == null) {
                nome = lista[position].desDepartamento.toString()
            } else if (lista[position].codTipoAtendimento != null) {
                nome = lista[position].desTipoDepartamento.toString()
            }
            holder.nome.text = nome
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, true)
        }
        return view!!
    }
}
