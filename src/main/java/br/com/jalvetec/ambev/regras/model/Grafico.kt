/*
 * Holds four nullable Int counters, all null until set.
 */
package br.com.jalvetec.ambev.regras.model

class Grafico {
    var iniciada: Int? = null
    var pendente: Int? = null
    var transmitida: Int? = null
    var justificada: Int? = null
}
