/*
 * Holds one approval record as Gson maps it from JSON: each property reads the key named in its
 * @SerializedName annotation, and every property is nullable and starts null, so a key absent from
 * the JSON leaves it null. Serializable lets the record travel whole, photo list included.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Aprovacao : Serializable {

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codMotivo")
    var codMotivo: Int? = null

    @SerializedName("nomLoja")
    var nomLoja: String? = null

    @SerializedName("endereco")
    var endereco: String? = null

    @SerializedName("descricao")
    var descricao: String? = null

    @SerializedName("resposta")
    var resposta: String? = null

    @SerializedName("data")
    var data: String? = null

    @SerializedName("codPesquisaServ")
    var codPesquisaServ: Int? = null

    @SerializedName("codPesquisaServColeta")
    var codPesquisaServColeta: Int? = null

    @SerializedName("codPessoa")
    var codPessoa: Int? = null

    @SerializedName("nomPessoa")
    var nomPessoa: String? = null

    @SerializedName("codIndicadorColeta")
    var codIndicadorColeta: Int? = null

    @SerializedName("desIndicadorColeta")
    var desIndicadorColeta: String? = null

    @SerializedName("desMotivo")
    var desMotivo: String? = null

    @SerializedName("desBandeira")
    var desBandeira: String? = null

    @SerializedName("flAprovado")
    var flAprovado: Int? = null

    /**
     * The JSON key differs from the property name, and the list stays null rather than empty when
     * the key is absent, so callers must check for null before iterating.
     */
    @SerializedName("COLETA_FOTOS_APROVACAO")
    var fotos: ArrayList<AprovacaoFotos>? = null
}
