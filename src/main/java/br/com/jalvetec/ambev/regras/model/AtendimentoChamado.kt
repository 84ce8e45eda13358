/*
 * Holds one AtendimentoChamado as Gson maps it from JSON, with its detail entries nested in
 * mLista; all properties are nullable and start null.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class AtendimentoChamado : Serializable{

    @SerializedName("codAtendimento")
    var codAtendimento: Long? = null

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codDepartamento")
    var codDepartamento: Int? = null

    @SerializedName("codTipoAtendimento")
    var codTipoAtendimento: Int? = null

    @SerializedName("codPessoa")
    var codPessoa: Int? = null

    @SerializedName("data")
    var data: String? = null

    @SerializedName("flStatus")
    var flStatus: Int? = null

    /**
     * From here to id there is no annotation, so under Gson's default naming each JSON key is the
     * property name itself, and renaming a property changes its key.
     */
    var desDepartamento: String? = null
    var desTipoDepartamento: String? = null
    var nomeLoja: String? = null
    var primeiroComentario: String? = null
    var qtdFlNaoLida: Int? = null
    var id: Int? = null

    /**
     * Stays null, not empty, when the JSON lacks this key.
     */
    @SerializedName("LISTA_CHAMADO_DETALHE")
    var mLista: ArrayList<AtendimentoChamadoDetalhe>? = null
}
