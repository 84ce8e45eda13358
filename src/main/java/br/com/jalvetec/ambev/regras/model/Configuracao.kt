/*
 * Serializable configuration entry whose fields Gson fills from JSON keys given in the
 * annotations.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Configuracao : Serializable {

    @SerializedName("codConfiguracao")
    var codConfiguracao: Int? = null

    /**
     * Gson maps the JSON key tipoConfiguracao onto the shorter property name tipo.
     */
    @SerializedName("tipoConfiguracao")
    var tipo: String? = null

    @SerializedName("descricaoConfiguracao")
    var descricao: String? = null

}
