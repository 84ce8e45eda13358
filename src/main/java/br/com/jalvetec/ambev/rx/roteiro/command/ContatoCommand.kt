/*
 * Holds an immutable Boolean, retorno, and nothing else.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class ContatoCommand(
    val retorno: Boolean
)
