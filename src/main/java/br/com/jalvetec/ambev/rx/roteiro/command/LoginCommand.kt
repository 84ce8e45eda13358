/*
 * One-property class holding an immutable Boolean named retorno.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class LoginCommand(
    val retorno: Boolean
)
