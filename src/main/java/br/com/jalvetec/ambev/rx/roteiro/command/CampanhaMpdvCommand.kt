/*
 * Holds a read-only Boolean, retorno; no copy or component functions are generated.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class CampanhaMpdvCommand(
    val retorno: Boolean
)
