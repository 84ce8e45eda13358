/*
 * Serializable record pairing category and brand codes with their descriptions, plus order,
 * quantity and status values, all nullable.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaShare : Serializable {

    var id: Int? = null
    var codPesquisa: Int? = null
    var codCategoria: Int? = null
    var desCategoria: String? = null
    var codMarca: Int? = null
    var desMarca: String? = null
    var ordem: Int? = null
    var qtd: Int? = null
    var status: Int? = null

}
