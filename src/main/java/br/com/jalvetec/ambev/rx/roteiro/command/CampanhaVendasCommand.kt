/*
 * Minimal message type exposing a single Boolean property, retorno.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class CampanhaVendasCommand(
    val retorno: Boolean
)
