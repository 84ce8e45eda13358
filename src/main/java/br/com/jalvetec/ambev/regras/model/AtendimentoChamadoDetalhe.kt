/*
 * Holds one entry of an AtendimentoChamado as Gson maps it from JSON; codAtendimento uses the same
 * key as the parent, whose mLista holds these entries, and anexo, tipoAnexo and dataAnexo together
 * describe an attachment.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AtendimentoChamadoDetalhe : Serializable{

    @SerializedName("codAtendimentoDetalhe")
    var codAtendimentoDetalhe: Long? = null

    @SerializedName("codAtendimento")
    var codAtendimento: Long? = null

    @SerializedName("data")
    var data: String? = null

    @SerializedName("codPessoa")
    var codPessoa: Int? = null

    @SerializedName("nomPessoa")
    var nomPessoa: String? = null

    @SerializedName("descricao")
    var descricao: String? = null

    @SerializedName("anexo")
    var anexo: String? = null

    @SerializedName("tipoAnexo")
    var tipoAnexo: String? = null

    @SerializedName("dataAnexo")
    var dataAnexo: String? = null

    @SerializedName("flLido")
    var flLido: Int? = null

    /**
     * Unannotated, so by Gson's default the key is id.
     */
    var id: Int? = null

}
