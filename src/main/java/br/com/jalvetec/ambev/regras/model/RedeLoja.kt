/*
 * Store record that Gson fills from JSON, pairing a chain's code and description with one store's
 * code, name, city and address; the JSON key nomeLoja lands in nomLoja.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RedeLoja : Serializable {

    @SerializedName("desRede")      var  desRede      : String?  = null
    @SerializedName("codRede")      var  codRede      : Int?     = null
    @SerializedName("nomeLoja")     var  nomLoja      : String?  = null
    @SerializedName("cidade")       var  cidade       : String?  = null
    @SerializedName("codLoja")      var  codLoja      : Int?     = null
    @SerializedName("endereco")     var  endereco     : String?  = null

}
