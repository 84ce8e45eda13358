/*
 * Carries one read-only Boolean, retorno, set by the constructor.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class FormularioSkuCommand(
    val retorno: Boolean
)
