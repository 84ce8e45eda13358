/*
 * Holds one Justificativa entry read through Gson. Each @SerializedName key equals its property
 * name, and every field starts as null.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Justificativa : Serializable {

    @SerializedName("codJustificativa")
    var codJustificativa: Int? = null

    @SerializedName("desJustificativa")
    var desJustificativa: String? = null

    @SerializedName("flPesquisaPendente")
    var flPesquisaPendente: Int? = null

    @SerializedName("flFoto")
    var flFoto: Int? = null


}
