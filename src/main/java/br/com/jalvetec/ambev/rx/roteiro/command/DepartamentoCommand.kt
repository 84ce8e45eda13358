/*
 * Single-field class whose Boolean, retorno, is assigned once in the constructor.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class DepartamentoCommand(
    val retorno: Boolean
)
