/*
 * Fixes a Boolean, retorno, at construction and adds no methods or validation.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class BlacklistCommand(
    val retorno: Boolean
)
