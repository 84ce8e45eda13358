/*
 * Plain class wrapping a Boolean, retorno, whose instances compare by reference.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class ShareCommand(
    val retorno: Boolean
)
