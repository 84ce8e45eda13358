/*
 * Holds the app version text and a description; the JSON key versaoApp maps to the versao
 * property.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VersaoApp : Serializable {

    @SerializedName("descricao")
    var descricao: String? = null

    @SerializedName("versaoApp")
    var versao: String? = null

}
