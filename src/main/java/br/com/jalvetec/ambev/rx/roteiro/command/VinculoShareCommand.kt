/*
 * Fixes one Boolean, retorno, at construction and has no methods or validation.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class VinculoShareCommand(
    val retorno: Boolean
)
