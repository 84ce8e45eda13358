/*
 * Adapts a mixed list of BandeiraUfCidade entries for an Android adapter view, where each row
 * shows one of three descriptions depending on which fields the entry has filled. Rows come from
 * adapter_generic, which is inflated once and then recycled through the ViewHolder kept in the
 * view tag. getView picks the text and renders it through Html.fromHtml.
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
import br.com.jalvetec.ambev.regras.model.BandeiraUfCidade
import br.com.jalvetec.ambev.util.LogTrace

class AdapterBandeiraUfCidade(private val context: Context, private val lista: ArrayList<BandeiraUfCidade>) : BaseAdapter() {

    inner class ViewHolder(v: View) {
        var nome: TextView = v.findViewById(R.id.nome) as TextView
    }

    override fun getCount(): Int {
        return lista.size
    }

    override fun getItem(position: Int): Any {
        return lista[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        // Stays unset if an exception happens before assignment; the catch then skips the text
        // update.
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
            // The first match wins: desBandeira if it is non-null, else desUf when codUf is set,
            // else desCidade when codCidade is set. For example, an entry with desBandeira null
            // and both codUf and codCidade set shows desUf. An entry with all three null leaves
            // the builder empty and the row blank.
            val nome = "%s"
            val nomeItem = StringBuilder()
            if (lista[position].desBandeira != null) {
                nomeItem.append(String.format(nome, lista[position].desBandeira.toString()))
            } else if (lista[position].codUf != null) {
                nomeItem.append(String.format(nome, lista[position].desUf.toString()))
            } else if (lista[position].codCidade != null) {
                nomeItem.append(String.format(nome, lista[position].desCidade.toString()))
            }
            holder.nome.text = Html.fromHtml(nomeItem.toString())
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, true)
        }
        return view!!
    }
}
