package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The MENSAGEM block of every server reply. Only status 1 means success. The text comes under
 * "descricao" (some replies use "mensagem").
 */
class MensagemJson : Serializable {

    @SerializedName("status")
    var status: Int? = null

    @SerializedName(value = "descricao", alternate = ["mensagem"])
    var mensagem: String? = null
}
