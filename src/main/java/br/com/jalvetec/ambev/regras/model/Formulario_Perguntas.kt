/*
 * Holds one question row read through Gson, carrying question and alternative fields on the same
 * object, with a single answer and header attached locally.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Formulario_Perguntas : Serializable {


    @SerializedName("codMobileFormulario")
    var codMobileFormulario : Int? = null

    @SerializedName("codFormulario")
    var codFormulario : Int? = null

    @SerializedName("codPergunta")
    var codPergunta : Int? = null

    @SerializedName("desPergunta")
    var desPergunta : String? = null

    @SerializedName("foto")
    var foto : String? = null

    @SerializedName("tipoPergunta")
    var tipoPergunta : String? = null

    /**
     * The bounds stay Strings, so they must be parsed before any numeric comparison.
     */
    @SerializedName("vlrMinimo")
    var vlrMinimo: String? = null

    @SerializedName("vlrMaximo")
    var vlrMaximo : String? = null

    @SerializedName("codAlternativa")
    var codAlternativa : Int? = null

    @SerializedName("desAlternativa")
    var desAlternativa : String? = null

    /**
     * Filled from the JSON key sequencia, not proxima.
     */
    @SerializedName("sequencia")
    var proxima : Int? = null

    @SerializedName("flPrimeira")
    var flPrimeira : Int? = null

    @SerializedName("flUltima")
    var flUltima : Int? = null

    @SerializedName("ordem")
    var ordem : Int? = null

    @SerializedName("tipoSubPergunta")
    var tipoSubPergunta : String? = null

    /**
     * A single FormularioColetaResposta, not a list; it and cabecalho have no annotation.
     */
    var respostas: FormularioColetaResposta? = null

    var cabecalho : FormularioColetaCabecalho? = null

}
