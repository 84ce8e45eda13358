package br.com.jalvetec.ambev.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date patterns shared by the app and the functions that apply them. Numerico, SQL_8 and DataFoto
 * give digits only (DataFoto also "_"): they become ids, file names and URL folders, and Util
 * reuses a DataFoto result as a pattern.
 */
object FormataData {

    const val SQL = "yyyy-MM-dd HH:mm:ss"
    const val SQL_1 = "yyyy-MM-dd HH:mm:ss"
    const val SQL_2 = "yyyy-MM-dd HH:mm:ss"
    const val SQL_3 = "yyyy-MM-dd HH:mm:ss.SSS"
    const val SQL_8 = "yyyyMMddHHmmssSSS"
    const val SQLData = "yyyy-MM-dd"
    const val Numerico = "yyyyMMddHHmmss"
    const val DataFoto = "yyyyMMdd_HHmmss"
    const val DiaMesAno = "dd/MM/yyyy"
    const val Completo = "dd/MM/yyyy HH:mm:ss"
    const val Dia = "dd"
    const val MesNome = "MMMM"
    const val Ano = "yyyy"
    const val HoraMin = "HH:mm"

    private val meuLocal = Locale("pt", "BR")

    // The current date and time in the given pattern.
    fun retornaDataFormat(formato: String): String {
        return SimpleDateFormat(formato, meuLocal).format(Date())
    }

    // Reads data with the given pattern. Text that does not fit throws ParseException.
    @Throws(Exception::class)
    fun getCalendar(data: String, formato: String): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = SimpleDateFormat(formato, meuLocal).parse(data)!!
        return calendar
    }

    // Writes the calendar with the given pattern; also usable as FormataData[calendar, formato].
    operator fun get(calendar: Calendar, formato: String): String {
        return SimpleDateFormat(formato, meuLocal).format(calendar.time)
    }
}
