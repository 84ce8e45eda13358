/*
 * Plain holder of one immutable Boolean, retorno, whose equality is by reference.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class AprovacaoCommand(
    val retorno: Boolean
)
