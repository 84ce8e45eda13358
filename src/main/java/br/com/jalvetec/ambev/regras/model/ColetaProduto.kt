/*
 * Serializable record of product data whose fields are all mutable, nullable and start null until
 * assigned by the caller.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaProduto : Serializable {

    var id: Int? = null
    var codPesquisa: Int? = null
    var codCategoria: Int? = null
    var codSubCategoria: Int? = null
    var codSku: Int? = null
    var flPresente: Int? = null
    var preco: String? = null
    var estoque: Int? = null
    var flEstoqueBaixo: Int? = null

}
