/*
 * Holds a Boolean, retorno; as a plain class, its toString shows no fields.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class ConfiguracaoCommand(
    val retorno: Boolean
)
