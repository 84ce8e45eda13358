/*
 * Exposes one Boolean, retorno, with identity-based equality and no generated data-class members.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class DesafioCommand(
    val retorno: Boolean
)
