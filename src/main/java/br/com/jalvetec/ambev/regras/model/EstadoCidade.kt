/*
 * Serializable Gson model holding three code-and-description pairs, for bandeira, UF and city,
 * whose JSON keys equal the property names; every field may be null.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EstadoCidade : Serializable {
    @SerializedName("codBandeira")
    var codBandeira: Int? = null

    @SerializedName("desBandeira")
    var desBandeira: String? = null

    @SerializedName("codUf")
    var codUf: Int? = null

    @SerializedName("desUf")
    var desUf: String? = null

    @SerializedName("desCidade")
    var desCidade: String? = null

    @SerializedName("codCidade")
    var codCidade: Int? = null
}
