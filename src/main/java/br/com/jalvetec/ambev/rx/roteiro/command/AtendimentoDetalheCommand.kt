/*
 * Immutable wrapper around one Boolean named retorno, set only at construction.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class AtendimentoDetalheCommand(
    val retorno: Boolean
)
