/*
 * Carries one Boolean, retorno, which cannot change after construction.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class CodeDataCommand(
    val retorno: Boolean
)
