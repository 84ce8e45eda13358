/*
 * Holds one Boolean, retorno; two instances compare equal only if they are the same object.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class BandeiraCidadeUfCommand(
    val retorno: Boolean
)
