/*
 * Plain serializable record tying a store, route, person and survey to a type and a text date.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class TempoLoja : Serializable {

    var id: Int? = null
    var codLoja: Int? = null
    var codRoteiro: Int? = null
    var codPessoa: Int? = null
    var codPesquisa: Int? = null
    var tipo: Int? = null
    var data: String? = null
}
