package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * What was collected for one challenge in a survey (TB_Coleta_Desafio), with its photos.
 */
class ColetaDesafio : Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var codDesafio: Int? = null
    var codMotivoDesafio: Int? = null
    var observacao: String? = null
    var flDesafioRealizado: Int? = null

    @SerializedName("COLETA_DESAFIO_FOTO")
    var listaFoto: ArrayList<ColetaDesafioFotos>? = null
}
