/*
 * Holds one Check_In_Out record as Gson maps it from JSON, with position, foto, bateria and send
 * flags. Its only logic, _data_formatada, passes data through FormataData with the SQL_2 and
 * Completo constants.
 */
package br.com.jalvetec.ambev.regras.model

import br.com.jalvetec.ambev.util.FormataData

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat

class Check_In_Out : Serializable{

    @SerializedName("codRota")
    var codRota: Int? = null

    @SerializedName("codRoteiro")
    var codRoteiro: Int? = null

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codPessoa")
    var codPessoa: Int? = null

    @SerializedName("data")
    var data: String? = null

    @SerializedName("tipo")
    var tipo: Int? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null

    @SerializedName("foto")
    var foto: String? = null

    @SerializedName("bateria")
    var bateria: String? = null

    var id: Int? = null

    @SerializedName("flEnviado")
    var flEnviado: Int? = null

    @SerializedName("erroEnvioOnline")
    var erroEnvioOnline: String? = null

    @SerializedName("flFotoEnviada")
    var flFotoEnviada: Int? = null

    val _data_formatada: String
        @Throws(Exception::class)
        get() {
            // Created per call because SimpleDateFormat is not thread-safe.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Parsing and then formatting rewrites data in the exact pattern before FormataData
            // sees it: SimpleDateFormat is lenient by default, so a one-digit hour comes back
            // padded and a month of 13 rolls into January of the next year.
            return FormataData.get(FormataData.getCalendar(dateFormat.format(dateFormat.parse(data)), FormataData.SQL_2), FormataData.Completo)
        }
}
