package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * Serializable record of five nullable Int fields, with no methods or annotations.
 */
class ColetaPlanograma: Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var codPlanograma: Int? = null
    var flResposta: Int? = null
    var status: Int? = null
}
