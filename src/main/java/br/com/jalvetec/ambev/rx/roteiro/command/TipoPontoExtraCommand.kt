/*
 * Exposes a constructor-supplied Boolean, retorno, and nothing more.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class TipoPontoExtraCommand(
    val retorno: Boolean
)
