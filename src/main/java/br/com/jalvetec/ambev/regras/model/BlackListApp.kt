package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An app the server forbids on the device (TB_BlackList_App). The JSON keys are the server's.
 */
class BlackListApp : Serializable {

    @SerializedName("nomeApp")
    var nome: String? = null

    @SerializedName("packge")
    var packages: String? = null
}
