/*
 * Reports the quantity typed into a field at a given list position to the hosting context, which
 * must implement onColetar.
 */
package br.com.jalvetec.ambev.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

class TextWatcherSolicitacaoMpdv(private val context: Context, private val position: Int): TextWatcher {
    /**
     * Empty text is reported as 0; a context not implementing onColetar causes a
     * ClassCastException.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        (context as onColetar).onColetarSolicitacaoMpdv(position, if (s.isEmpty()) 0 else s.toString().toInt())

    }

    override fun afterTextChanged(s: Editable) {
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }


    interface onColetar{
        fun onColetarSolicitacaoMpdv(position: Int, qtd: Int)
    }
}
