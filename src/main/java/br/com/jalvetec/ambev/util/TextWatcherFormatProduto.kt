/*
 * Watcher that reformats an EditText as Brazilian currency on each edit, treating all typed digits
 * as cents.
 */
package br.com.jalvetec.ambev.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.text.NumberFormat
import java.util.Locale

class TextWatcherFormatProduto(private val context: Context, private val editText: EditText): TextWatcher {
    private var current = ""
    private val meuLocal = Locale("pt", "BR")
    private var formated: String? = null

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            // formata o valor digitado como preço
            if (s.toString() != current) {
                // Detached while rewriting the text so setText does not re-enter this callback;
                // every path re-attaches it.
                editText.removeTextChangedListener(this)

                val replaceable = String.format("[R]")
                // Strips R, $, comma and dot, leaving digits: typing 5 after R$12,34 gives 12345,
                // then 123.45, shown as R$123,45.
                val cleanString =
                    s.toString().replace(replaceable.toRegex(), "").replace("[$]".toRegex(), "")
                        .replace("[,]".toRegex(), "").replace("[.]".toRegex(), "")
                val parsed = cleanString.toDouble()
                formated =
                    NumberFormat.getCurrencyInstance(meuLocal).format(parsed / 100)
                current = formated!!
                // Removes any non-breaking space the currency formatter emits between the symbol
                // and the amount.
                formated = formated.toString().replace("\u00A0", "")

                editText.setText(formated.toString().replace("\u00A0", ""))

                editText.setSelection(formated!!.length)
                editText.addTextChangedListener(this)
            }
        } catch (e: Exception) {
            editText.addTextChangedListener(this)
            LogTrace.logCatch(context, javaClass, e, true)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }
}
