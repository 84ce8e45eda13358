/*
 * Minimal class exposing one immutable Boolean property called retorno.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class MotivoDesafioCommand(
    val retorno: Boolean
)
