/*
 * Watcher that rewrites an EditText according to the type string given at construction, the name
 * of an EnumTipoText constant. CPF, CNPJ and DATA pass the text through Mask with a fixed pattern,
 * PRECO formats the digits as pt-BR currency in cents, and every other type leaves the text as
 * typed. Each change detaches the watcher, sets the new text, moves the cursor to the end and
 * re-attaches it.
 */
package br.com.jalvetec.ambev.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import br.com.jalvetec.ambev.util.EnumTipo.EnumTipoText

import java.text.NumberFormat
import java.util.Locale

class TextWatcherFormaterFormulario(private val context: Context, private val editText: EditText, private val type: String): TextWatcher {
    private val maskCPF: String = "###.###.###-##"
    private val maskCNPJ: String = "##.###.###/####-##"
    private val maskData: String = "##/##/####"
    /**
     * Compared with incoming text so that unchanged input is not rewritten.
     */
    private var current = ""
    private val meuLocal = Locale("pt", "BR")
    lateinit var formated: String
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            if (s.toString() != current) {
                editText.removeTextChangedListener(this)
                // valueOf throws IllegalArgumentException when type names no constant; the catch
                // then logs and re-attaches the watcher, leaving the text as typed.
                if (EnumTipoText.valueOf(type) == EnumTipoText.CPF) {
                    formated = Mask(maskCPF).format(s.toString())
                    current = formated
                } else if (EnumTipoText.valueOf(type) == EnumTipoText.CNPJ) {
                    formated = Mask(maskCNPJ).format(s.toString())
                    current = formated
                } else if (EnumTipoText.valueOf(type) == EnumTipoText.DATA) {
                    formated = Mask(maskData).format(s.toString())
                    current = formated
                } else if (EnumTipoText.valueOf(type) == EnumTipoText.PRECO) {
                    val replaceable = String.format("[R]")
                    // Keeps only digits, so R$1,23 plus a typed 4 becomes 1234, then 12.34, shown
                    // as R$12,34.
                    val cleanString = s.toString().replace(replaceable.toRegex(), "").replace("[$]".toRegex(), "").replace("[,]".toRegex(), "").replace("[.]".toRegex(), "")
                    val parsed = cleanString.toDouble()
                    formated = NumberFormat.getCurrencyInstance(meuLocal).format(parsed / 100)
                    current = formated
                    formated = formated.replace("\u00A0", "")
                } else if (EnumTipoText.valueOf(type) == EnumTipoText.NUMERIC) {
                    formated = s.toString()
                    current = formated
                } else if (EnumTipoText.valueOf(type) == EnumTipoText.PHONE) {
                    formated = s.toString()
                    current = formated
                } else if (EnumTipoText.valueOf(type) == EnumTipoText.NORMAL) {
                    formated = s.toString()
                    current = formated
                } else {
                    formated = s.toString()
                    current = formated
                }
                editText.setText(formated.replace("\u00A0", ""))
                // Cursor goes to the end so typing keeps appending characters after the mask or
                // price.
                editText.setSelection(formated.length)
                editText.addTextChangedListener(this)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context, javaClass, e, true)
            editText.addTextChangedListener(this)
        }
    }
    override fun afterTextChanged(s: Editable) {
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }
}
