/*
 * Shows a date picker preset to today. On selection it writes the date as MM/dd/yyyy into both the
 * EditText and the answer of the first question of the held Formulario. This is the same pattern
 * that DocumentoValido.validaData parses.
 */
package br.com.jalvetec.ambev.util

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Formulario
import java.util.Calendar

class DataDialogFormulario(
    private val edt: EditText,
    private val context: Context,
    internal var formulario: Formulario
) : View.OnClickListener {
    override fun onClick(v: View) {
        edt.isClickable = false
        val calendar = Calendar.getInstance()

        val datePickerDialog = DatePickerDialog(
            context,
            { datePicker, year, month, dayOfMonth ->
                edt.setText("")
                val day = "0$dayOfMonth"
                val month1 = "0" + (month + 1)
                val dia = day.substring(day.length - 2, day.length)
                val reponseMes = month1.substring(month1.length - 2, month1.length)
                // The month comes first here, unlike DataDialog's dd/MM/yyyy; day 7 with month
                // index 2 gives "03/07/" followed by the year.
                val rp = "$reponseMes/$dia/$year"
                edt.setText(rp)

                // This throws if perguntas or its respostas is null, or if perguntas is empty;
                // formulario is a var, so it can be replaced before the click.
                val f = formulario.perguntas!!.get(0).respostas!!
                f.desResposta = rp

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.setTitle(context.resources.getString(R.string.selecione_data))
        datePickerDialog.show()
    }
}
