/*
 * Supplies a ready-made list of FragmentoMensagem pages to a pager: page p is element p of the
 * list and the page count is the list size.
 */
package br.com.jalvetec.ambev.principal.mensagem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PageAdapterMensagem(manager: FragmentManager, fragmento: ArrayList<FragmentoMensagem>) : FragmentStatePagerAdapter(manager) {

    var lista: ArrayList<FragmentoMensagem>? = null

    init {
        lista = fragmento
    }

    override fun getItem(p0: Int): Fragment {
        return lista!![p0]
    }

    override fun getCount(): Int {
        return lista!!.size
    }
}
