/*
 * Holds a single immutable Boolean, retorno, with no other members.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class VinculoProdutoCommand(
    val retorno: Boolean
)
