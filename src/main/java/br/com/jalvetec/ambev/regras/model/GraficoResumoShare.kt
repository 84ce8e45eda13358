/*
 * Holds one row: a String indicador, Int quantidade and Float percentual.
 */
package br.com.jalvetec.ambev.regras.model

class GraficoResumoShare {
    var indicador: String? = null
    var quantidade: Int? = null
    var percentual: Float? = null
}
