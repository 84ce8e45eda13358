/*
 * Serializable record of nullable fields, carried in the category list of ColetaPontoExtra; no
 * methods.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaPontoExtraCategoria: Serializable {

    var id: Int? = null
    var idColetaPontoExtra: Int? = null
    var codPontoExtraSev: Int? = null
    var codCategoria: Int? = null
    var desCategoria: String? = null
    var codMarca: Int? = null
    var flRetorno: Int? = null
}
