/*
 * Holds a single read-only Boolean, retorno, with no generated copy, equals or componentN.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class MobileMensagemLojaCommand(
    val retorno: Boolean
)
