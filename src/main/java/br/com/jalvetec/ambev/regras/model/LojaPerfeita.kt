/*
 * Holds one store-evaluation record that Gson fills from JSON keys matching each field, and binds
 * it onto a set of Android views supplied by the caller. get_texto picks an icon and title from
 * the group fields. It then handles four columns the same way: a title and value shown or hidden
 * depending on whether the column title is present, and a "Max" note taken from the matching Nota
 * field. The flIntDoubleValColN flags decide, per column, whether numbers print truncated to an
 * integer or as a float. Last, the visit date is parsed, reformatted through FormataData and shown
 * as small italic HTML text.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.util.FormataData
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Serializable lets the whole object be written with Java serialization; every field is nullable
 * and stays null when the JSON lacks its key.
 */
class LojaPerfeita : Serializable {

    @SerializedName("codLoja")
    var codLoja: Int? = null
    @SerializedName("nomLoja")
    var nomLoja: String? = null
    @SerializedName("data")
    var data: String? = null
    @SerializedName("codSuperior")
    var codSuperior: Int? = null
    @SerializedName("nomSupervisor")
    var nomSupervisor: String? = null
    @SerializedName("codPessoa")
    var codPessoa: Int? = null
    @SerializedName("nomPessoa")
    var nomPessoa: String? = null
    @SerializedName("ordemLP")
    var ordemLP: Int? = null
    @SerializedName("codCanal")
    var codCanal: Int? = null
    @SerializedName("desCanal")
    var desCanal: String? = null
    @SerializedName("codGrupoLP")
    var codGrupoLP: Int? = null
    @SerializedName("desGrupoLP")
    var desGrupoLP: String? = null
    @SerializedName("mes")
    var mes: Int? = null
    @SerializedName("ano")
    var ano: Int? = null
    /**
     * Each flag applies to the column with the same number, covering both its value and its Nota;
     * only 1 selects float output, and null or any other value selects integer output.
     */
    @SerializedName("flIntDoubleValCol2")
    var flIntDoubleValCol2: Int? = null
    @SerializedName("flIntDoubleValCol3")
    var flIntDoubleValCol3: Int? = null
    @SerializedName("flIntDoubleValCol4")
    var flIntDoubleValCol4: Int? = null
    @SerializedName("flIntDoubleValCol5")
    var flIntDoubleValCol5: Int? = null
    @SerializedName("tilColuna1")
    var tilColuna1: String? = null
    @SerializedName("tilColuna2")
    var tilColuna2: String? = null
    @SerializedName("valColuna2")
    var valColuna2: Double? = null
    /**
     * The four Nota fields are Doubles holding the maximum printed as "Max N", and get_texto
     * dereferences them with !!, so each must be non-null before binding.
     */
    @SerializedName("tilColuna2Nota")
    var tilColuna2Nota: Double? = null
    @SerializedName("tilColuna3")
    var tilColuna3: String? = null
    @SerializedName("valColuna3")
    var valColuna3: Double? = null
    @SerializedName("tilColuna3Nota")
    var tilColuna3Nota: Double? = null
    @SerializedName("tilColuna4")
    var tilColuna4: String? = null
    @SerializedName("valColuna4")
    var valColuna4: Double? = null
    @SerializedName("tilColuna4Nota")
    var tilColuna4Nota: Double? = null
    @SerializedName("tilColuna5")
    var tilColuna5: String? = null
    @SerializedName("valColuna5")
    var valColuna5: Double? = null
    @SerializedName("tilColuna5Nota")
    var tilColuna5Nota: Double? = null
    @SerializedName("codPesquisa")
    var codPesquisa: Int? = null

    /**
     * The views are read by position, so the caller must pass 19 of them in this order: the icon,
     * the group title, then a layout, title, note and value view for each of columns 2 to 5, and
     * the visit-date text last; a shorter array or a view of another type fails at the cast.
     */
    fun get_texto(context: Context, vararg view: View?) {

        val imagem = view[0] as ImageView
        val textoTitulo = view[1] as TextView

        val layoutColuna2 = view[2] as LinearLayout
        val textoColuna2 = view[3] as TextView
        val textoNotaColuna2 = view[4] as TextView
        val textoValorColuna2 = view[5] as TextView

        val layoutColuna3 = view[6] as LinearLayout
        val textoColuna3 = view[7] as TextView
        val textoNotaColuna3 = view[8] as TextView
        val textoValorColuna3 = view[9] as TextView

        val layoutColuna4 = view[10] as LinearLayout
        val textoColuna4 = view[11] as TextView
        val textoNotaColuna4 = view[12] as TextView
        val textoValorColuna4 = view[13] as TextView

        val layoutColuna5 = view[14] as LinearLayout
        val textoColuna5 = view[15] as TextView
        val textoNotaColuna5 = view[16] as TextView
        val textoValorColuna5 = view[17] as TextView

        val textoDataVisita = view[18] as TextView

        // Group codes 1 to 4 map to their icons; null or any other code leaves whatever drawable
        // the ImageView already had.
        when (codGrupoLP) {
            1 -> imagem.setImageResource(R.drawable.ic_visibilidade)
            2 -> imagem.setImageResource(R.drawable.ic_dominancia)
            3 -> imagem.setImageResource(R.drawable.ic_preco)
            4 -> imagem.setImageResource(R.drawable.ic_mix)
        }

        textoTitulo.setTextSize(8.0f)
        textoTitulo.text = desGrupoLP?.uppercase(Locale.getDefault())

        // flIntDoubleValColN == 1 shows the value as a decimal, otherwise as an integer
        if (tilColuna2 != null && tilColuna2!!.isNotEmpty()) {
            layoutColuna2.visibility = View.VISIBLE
            textoColuna2.text = tilColuna2
            // Column 2 is the only one that appends a percent sign with flag 1, so 87.5 becomes
            // "87.5%", while any other flag truncates through toInt, giving "87"; a null value
            // formats as the text "null".
            textoValorColuna2.text = (if (flIntDoubleValCol2 != null && flIntDoubleValCol2 == 1) String.format(
                    "%s%%",
                    valColuna2?.toFloat()
                ) else String.format("%s", valColuna2?.toInt()))
        } else {
            // INVISIBLE hides the column but keeps its space in the layout, unlike GONE.
            layoutColuna2.visibility = View.INVISIBLE
        }

        // Any nonzero maximum shows the note: 10.0 gives "Max 10" with the flag unset and "Max
        // 10.0" with flag 1. Zero only blanks the text and leaves the view's visibility as it was.
        if (!tilColuna2Nota!!.equals(0.0)) {
            textoNotaColuna2.visibility = View.VISIBLE
            textoNotaColuna2.text = (if (flIntDoubleValCol2 == null || flIntDoubleValCol2 != 1) String.format("Max %s", tilColuna2Nota?.toInt()) else String.format("Max %s", tilColuna2Nota?.toFloat()))
        } else {
            textoNotaColuna2.text = ""
        }

        if (tilColuna3 != null && tilColuna3!!.isNotEmpty()) {
            layoutColuna3.visibility = View.VISIBLE
            textoColuna3.text = tilColuna3
            // Columns 3 to 5 print the float form with no percent sign.
            textoValorColuna3.text =
                (if (flIntDoubleValCol3 == null || flIntDoubleValCol3 != 1) String.format(
                    "%s",
                    valColuna3?.toInt()
                ) else String.format("%s", valColuna3?.toFloat()))
        } else {
            layoutColuna3.visibility = View.INVISIBLE
        }

        if (!tilColuna3Nota!!.equals(0.0)) {
            textoNotaColuna3.visibility = View.VISIBLE
            textoNotaColuna3.text = (if (flIntDoubleValCol3 == null || flIntDoubleValCol3 != 1) String.format("Max %s", tilColuna3Nota?.toInt()) else String.format("Max %s", tilColuna3Nota?.toFloat()))
        } else {
            textoNotaColuna3.text = ""
        }

        if (tilColuna4 != null && tilColuna4!!.isNotEmpty()) {
            layoutColuna4.visibility = View.VISIBLE
            textoColuna4.text = tilColuna4
            textoValorColuna4.text = (if (flIntDoubleValCol4 == null || flIntDoubleValCol4 != 1) String.format("%s", valColuna4?.toInt()) else String.format("%s", valColuna4?.toFloat()))
        } else {
            layoutColuna4.visibility = View.INVISIBLE
        }

        if (!tilColuna4Nota!!.equals(0.0)) {
            textoNotaColuna4.visibility = View.VISIBLE
            textoNotaColuna4.text = (if (flIntDoubleValCol4 == null || flIntDoubleValCol4 != 1)  String.format("Max %s", tilColuna4Nota?.toInt()) else String.format("Max %s", tilColuna4Nota?.toFloat()))
        } else {
            textoNotaColuna4.text = ""
        }

        if (tilColuna5 != null && tilColuna5!!.isNotEmpty()) {
            layoutColuna5.visibility = View.VISIBLE
            textoColuna5.text = tilColuna5
            textoValorColuna5.text = (if (flIntDoubleValCol5 == null || flIntDoubleValCol5 != 1)  String.format("%s", valColuna5?.toInt()) else String.format("%s", valColuna5?.toFloat()))
        } else {
            layoutColuna5.visibility = View.INVISIBLE
        }

        if (!tilColuna5Nota!!.equals(0.0)) {
            textoNotaColuna5.visibility = View.VISIBLE
            textoNotaColuna5.text = (if (flIntDoubleValCol5 == null || flIntDoubleValCol5 != 1)  String.format("Max %s", tilColuna5Nota?.toInt()) else String.format("Max %s", tilColuna5Nota?.toFloat()))
        } else {
            textoNotaColuna5.text = ""
        }

        // The pattern uses the default locale; parse reads a yyyy-MM-dd prefix and throws
        // ParseException when the string does not start with one, while trailing text such as a
        // time part is ignored.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // A null or empty data falls back to parsing the string that FormataData.retornaDataFormat
        // returns for FormataData.SQLData, which therefore must also start with yyyy-MM-dd.
        val dataVisita = if (data != null && data!!.isNotEmpty())
            simpleDateFormat.parse(data!!)
        else
            simpleDateFormat.parse(
                    FormataData.retornaDataFormat(
                        FormataData.SQLData
                    )
                )

        // The parsed Date is written back as yyyy-MM-dd, which drops any time part, then passed to
        // FormataData.getCalendar with SQLData and rendered in the DiaMesAno format.
        val dataVisitaFormatada = FormataData.get(
            FormataData.getCalendar(
                simpleDateFormat.format(dataVisita),
                FormataData.SQLData
            ), FormataData.DiaMesAno
        )

        // The leading br puts the date on its own line, and small plus i make it smaller and
        // italic once HtmlCompat renders it.
        val texto = String.format(
            "<br/><small><i>Data última visita: %s</i></small>",
            dataVisitaFormatada
        )

        textoDataVisita.text = HtmlCompat.fromHtml(
            texto,
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }
}
