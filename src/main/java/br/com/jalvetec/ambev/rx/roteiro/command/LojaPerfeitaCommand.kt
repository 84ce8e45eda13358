/*
 * Immutable carrier of a single Boolean, retorno, without data-class helpers.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class LojaPerfeitaCommand(
    val retorno: Boolean
)
