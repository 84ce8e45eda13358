/*
 * Serializable record of four nullable Int fields with no behaviour.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaManutencaoOrganizacao: Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var flPontoNatural: Int? = null
    var flPontoExtra: Int? = null
}
