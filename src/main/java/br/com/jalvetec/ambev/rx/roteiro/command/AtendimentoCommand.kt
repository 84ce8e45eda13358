/*
 * Holds a single read-only Boolean, retorno, with no data-class equals, copy or toString.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class AtendimentoCommand(
    val retorno: Boolean
)
