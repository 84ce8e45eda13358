/*
 * Holds one CalendarioSemana row as Gson maps it from JSON; dataVisita, horaInicio and horaFim
 * stay plain strings, since nothing here parses them.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CalendarioSemana : Serializable {

    @SerializedName("codSemana")
    var codSemana: Int? = null

    @SerializedName("diaSemana")
    var diaSemana: String? = null

    @SerializedName("dataVisita")
    var dataVisita: String? = null

    @SerializedName("desRede")
    var desRede: String? = null

    @SerializedName("numLoja")
    var numLoja: String? = null

    /**
     * The property is nomLoja but the key is nomeLoja, so renaming only one side breaks the
     * mapping.
     */
    @SerializedName("nomeLoja")
    var nomLoja: String? = null

    @SerializedName("endLoja")
    var endLoja: String? = null

    /**
     * The key is cidade while the property is desCidade.
     */
    @SerializedName("cidade")
    var desCidade: String? = null

    @SerializedName("ordemVisita")
    var ordemVisita: Int? = null

    /**
     * Unannotated, so by Gson's default the key is nivel.
     */
    var nivel: Int? = null

    @SerializedName("horaInicio")
    var horaInicio: String? = null

    @SerializedName("horaFim")
    var horaFim: String? = null

}
