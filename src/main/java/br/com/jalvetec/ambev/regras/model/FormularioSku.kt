/*
 * Holds one form and SKU entry as nullable fields, all null until set.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FormularioSku : Serializable {


    @SerializedName("codFormulario")
    var codFormulario: Int? = null

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codSku")
    var codSku: Int? = null

    /**
     * The unannotated fields below follow the Gson instance's naming policy.
     */
    var idCabecalhoMultiplos: Int? = null
    var flMultiplasRespostas: Int? = null
    var desFormulario: String? = null
    var desCategoria: String? = null
    var desSku: String? = null
    var contadorColeta: Int? = null
    var status: Int? = null
}
