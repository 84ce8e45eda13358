/*
 * Carries a constructor-set Boolean, retorno, and defines no methods.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class MobileMensagemCommand(
    val retorno: Boolean
)
