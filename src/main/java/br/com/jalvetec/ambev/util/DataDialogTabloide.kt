/*
 * Shows a date picker like DataDialog and writes dd/MM/yyyy into the EditText, but limits the
 * selectable dates to a window worked out from the current time on each click. The bounds are
 * built as Date objects shifted by whole days in milliseconds. They are then converted through
 * Calendar and set as the picker's minDate and maxDate before show.
 */
package br.com.jalvetec.ambev.util

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import br.com.jalvetec.ambev.R
import java.util.Calendar
import java.util.Date

class DataDialogTabloide(private val edt: EditText, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        edt.isClickable = false
        val calendar = Calendar.getInstance()

        val datePickerDialog = DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                edt.setText("")
                val day = "0$dayOfMonth"
                val month1 = "0" + (month + 1)
                val dia = day.substring(day.length - 2, day.length)
                val reponseMes = month1.substring(month1.length - 2, month1.length)
                edt.setText(dia + "/" + reponseMes + "/" + year)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.setTitle(context.resources.getString(R.string.selecione_data))
        val now = Date()
        val newDate = Date()
        // One day in milliseconds is 86,400,000; times 15 that is 1,296,000,000, which still fits
        // in an Int.
        val time = 24 * 60 * 60 * 1000   //24h 1 dia

        // intervalo permitido: de 7 dias atrás até 15 dias à frente
        newDate.time = now.time + time * 15
        // now is reused as the lower bound, so it has to be shifted after newDate has read it.
        now.time = now.time - time * 7

        val calendarMax = Calendar.getInstance()
        val calendarMin = Calendar.getInstance()
        calendarMax.time = newDate
        calendarMin.time = now

        datePickerDialog.datePicker.minDate = calendarMin.timeInMillis
        datePickerDialog.datePicker.maxDate = calendarMax.timeInMillis
        datePickerDialog.show()
    }
}
