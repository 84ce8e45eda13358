/*
 * Carries an immutable Boolean, retorno, and has no methods of its own.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class EfetividadeCommand(
    val retorno: Boolean
)
