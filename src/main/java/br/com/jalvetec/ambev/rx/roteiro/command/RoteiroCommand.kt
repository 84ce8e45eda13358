/*
 * Carries one read-only Boolean, retorno, supplied when constructed.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class RoteiroCommand(
    val retorno: Boolean
)
