/*
 * Wraps a Boolean, retorno; as a plain class, its hashCode is identity-based.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class JustificativaCommand(
    val retorno: Boolean
)
