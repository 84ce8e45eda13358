/*
 * Holds a Boolean, retorno, with no validation, defaults or extra members.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class ProdutoCommand(
    val retorno: Boolean
)
