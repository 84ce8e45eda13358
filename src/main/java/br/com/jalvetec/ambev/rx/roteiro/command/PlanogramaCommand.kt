/*
 * Holds one Boolean, retorno, fixed at construction, and compares by identity.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class PlanogramaCommand(
    val retorno: Boolean
)
