/*
 * Holds one row that pairs a numeric code with its description for Uf, Cidade and Bandeira, as
 * Gson maps it from JSON; all six properties are nullable and start null.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BandeiraUfCidade : Serializable{

    @SerializedName("desUf")
    var desUf: String? = null

    @SerializedName("codUf")
    var codUf: Int? = null

    @SerializedName("desCidade")
    var desCidade: String? = null

    @SerializedName("codCidade")
    var codCidade: Int? = null

    @SerializedName("desBandeira")
    var desBandeira: String? = null

    @SerializedName("codBandeira")
    var codBandeira: Int? = null
}
