/*
 * Plain class carrying one Boolean, retorno, fixed when constructed.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class EstadoCidadeCommand(
    val retorno: Boolean
)
