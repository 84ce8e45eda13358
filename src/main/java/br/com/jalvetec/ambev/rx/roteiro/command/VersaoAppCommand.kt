/*
 * Carries a read-only Boolean, retorno; as a plain class, its equality is identity.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class VersaoAppCommand(
    val retorno: Boolean
)
