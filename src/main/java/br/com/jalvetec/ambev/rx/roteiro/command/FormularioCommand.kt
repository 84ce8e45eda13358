/*
 * Holds a Boolean, retorno; two instances are equal only when they are the same object.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class FormularioCommand(
    val retorno: Boolean
)
