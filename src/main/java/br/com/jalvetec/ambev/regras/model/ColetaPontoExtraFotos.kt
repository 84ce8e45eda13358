/*
 * Serializable record of nullable fields, held in the photo list of ColetaPontoExtra, with no
 * methods.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaPontoExtraFotos: Serializable {
    var id: Int? = null
    var idColetaPontoExtra: Int? = null
    var codPontoExtraSev: Int? = null
    var foto: String? = null
    var flEnviada: Int? = null
    var tipo: Int? = null
    var flRetorno: Int? = null
}
