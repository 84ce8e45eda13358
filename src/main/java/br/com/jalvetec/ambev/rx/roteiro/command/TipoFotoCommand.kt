/*
 * Holds one immutable Boolean, retorno, with no generated toString to show its value.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class TipoFotoCommand(
    val retorno: Boolean
)
