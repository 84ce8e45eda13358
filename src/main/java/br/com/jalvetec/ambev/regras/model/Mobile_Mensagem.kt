package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A notice shown on the main or collection screen (TB_Mobile_Mensagem and TB_Mobile_Mensagem_Loja).
 */
class Mobile_Mensagem : Serializable {

    @SerializedName("codMobileMensagem")
    var codMobileMensagem: Int? = null

    @SerializedName("tituloMobileMensagem")
    var tituloMobileMensagem: String? = null

    @SerializedName("desMobileMensagem")
    var desMobileMensagem: String? = null

    @SerializedName("fotoMobileMensagem")
    var fotoMobileMensagem: String? = null

    @SerializedName("linkMobileMensagem")
    var linkMobileMensagem: String? = null
}
