package br.com.jalvetec.ambev.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Masks for answer fields (CPF, CNPJ, CEP): the returned watcher keeps only the digits typed and
 * writes them into the mask, with the cursor at the end.
 */
object MaskEditUtil {

    const val FORMAT_CPF = "###.###.###-##"
    const val FORMAT_CNPJ = "##.###.###/####-##"
    const val FORMAT_CEP = "#####-###"

    fun mask(editText: EditText, mask: String): TextWatcher {
        return object : TextWatcher {
            private var atualizando = false

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (atualizando) return
                try {
                    val formatado = Mask(mask).format(s.toString())
                    if (formatado != s.toString()) {
                        // Set while rewriting, so this watcher does not run on its own setText.
                        atualizando = true
                        editText.setText(formatado)
                        editText.setSelection(formatado.length)
                    }
                } catch (e: Exception) {
                    LogTrace.logCatch(editText.context, javaClass, e, true)
                } finally {
                    atualizando = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }
}
