/*
 * Single-property holder whose Boolean, retorno, is set once and never changed.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class TipoOcorrenciasCommand(
    val retorno: Boolean
)
