/*
 * Holds nullable counters: total, pending, checked in, justified and transmitted.
 */
package br.com.jalvetec.ambev.regras.model

class EfetividadeNumeros {
    var qtdTotal: Int? = null
    var qtdPendentes: Int? = null
    var qtdCheckin: Int? = null
    var qtdJustificadas: Int? = null
    var qtdTransmitidas: Int? = null
}
