/*
 * Serializable brand-level record whose idColetaShareCategoria field holds the parent category
 * record's id.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaShareMarca : Serializable {

    var id: Int? = null
    var idColetaShareCategoria: Int? = null
    var codLocal: Int? = null
    var codMarca: Int? = null
    var quantidade: Int? = null

}
