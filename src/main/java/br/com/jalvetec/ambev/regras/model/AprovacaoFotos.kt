/*
 * Holds one approval photo as Gson maps it from JSON; its codPesquisaServColeta key is the same
 * one Aprovacao uses, and these records sit in Aprovacao.fotos.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AprovacaoFotos : Serializable{

    @SerializedName("codPesquisaServColeta")
    var codPesquisaServColeta: Int? = null

    @SerializedName("codPesquisaServColetaFotos")
    var codPesquisaServColetaFotos: String? = null

    @SerializedName("foto")
    var foto: String? = null
}
