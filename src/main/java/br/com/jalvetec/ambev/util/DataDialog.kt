/*
 * Opens a date picker preset to today when the bound view is clicked, and writes the chosen date
 * into the given EditText as dd/MM/yyyy.
 */
package br.com.jalvetec.ambev.util

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import br.com.jalvetec.ambev.R
import java.util.Calendar

class DataDialog(private val edt: EditText, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        edt.isClickable = false
        val calendar = Calendar.getInstance()

        val datePickerDialog = DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                edt.setText("")
                // Prefixing "0" and keeping the last two characters pads to two digits: day 5
                // becomes "05", while day 12 becomes "012" and then "12".
                val day = "0$dayOfMonth"
                // The picker's month is zero-based, so January arrives as 0 and becomes "01".
                val month1 = "0" + (month + 1)
                val dia = day.substring(day.length - 2, day.length)
                val reponseMes = month1.substring(month1.length - 2, month1.length)
                edt.setText(dia + "/" + reponseMes + "/" + year)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.setTitle(context.resources.getString(R.string.selecione_data))
        datePickerDialog.show()
    }
}
