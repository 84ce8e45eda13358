/*
 * Wraps a Boolean, retorno; as a plain class, its equals uses object identity.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class CalendarioCommand(
    val retorno: Boolean
)
