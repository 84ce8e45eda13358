/*
 * Plain holder for a single Boolean, retorno, whose equality uses reference identity.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class MobileIndicadorColetaCommand(
    val retorno: Boolean
)
