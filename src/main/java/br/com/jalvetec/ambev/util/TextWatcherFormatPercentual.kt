package br.com.jalvetec.ambev.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Formats the digits typed as a number with two decimals, pt-BR style: "1234" becomes "12,34".
 * Each new digit shifts the value one decimal place, like TextWatcherFormatProduto.
 */
class TextWatcherFormatPercentual(private val context: Context, private val editText: EditText): TextWatcher {
    private var current = ""
    private val meuLocal = Locale("pt", "BR")

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            if (s.toString() != current) {
                // Detach so the setText below does not fire this watcher again.
                editText.removeTextChangedListener(this)

                val cleanString = s.toString().filter { it.isDigit() }
                // Deleting every digit leaves the field empty instead of "0,00".
                val formated = if (cleanString.isEmpty()) ""
                else DecimalFormat("0.00", DecimalFormatSymbols(meuLocal)).format(cleanString.toDouble() / 100)
                current = formated

                editText.setText(formated)
                editText.setSelection(editText.text.length)
                editText.addTextChangedListener(this)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context, javaClass, e, true)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }
}
