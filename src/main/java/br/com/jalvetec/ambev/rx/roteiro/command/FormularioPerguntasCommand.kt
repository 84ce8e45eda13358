/*
 * Has a single immutable Boolean property, retorno, and no other state or behaviour.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class FormularioPerguntasCommand(
    val retorno: Boolean
)
