/*
 * Wraps one Boolean, retorno, which cannot be reassigned after construction.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class MaterialMpdvCommand(
    val retorno: Boolean
)
