/*
 * Immutable single-Boolean class whose only state is retorno.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class RedeLojaCommand(
    val retorno: Boolean
)
