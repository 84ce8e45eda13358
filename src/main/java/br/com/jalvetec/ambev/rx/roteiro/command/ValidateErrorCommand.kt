/*
 * Wraps one non-null MensagemSincronizacaoDados, fixed at construction and read through a
 * property.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

import br.com.jalvetec.ambev.regras.model.rx.MensagemSincronizacaoDados

class ValidateErrorCommand(
    val mensagemSincronizacaoDados: MensagemSincronizacaoDados
)
