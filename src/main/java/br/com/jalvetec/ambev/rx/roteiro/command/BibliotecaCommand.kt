/*
 * Holds one constructor-set Boolean, retorno, and has no behaviour beyond reading it.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class BibliotecaCommand(
    val retorno: Boolean
)
