package br.com.jalvetec.ambev.rx.checkinoutmapa.command

import br.com.jalvetec.ambev.regras.model.rx.MensagemSincronizacaoDados

/**
 * Result of the foreground check-in/out send. The Mensagem variants carry the server's message.
 */
sealed class EnvioCheckInOutCommand {
    object SucessoEnvio : EnvioCheckInOutCommand()
    object ErroEnvio : EnvioCheckInOutCommand()
    object ErroEnvioFoto : EnvioCheckInOutCommand()
    class ErroMensagemEnvio(val mensagemSincronizacaoDados: MensagemSincronizacaoDados) : EnvioCheckInOutCommand()
    class ErroMensagemEnvioFoto(val mensagemSincronizacaoDados: MensagemSincronizacaoDados) : EnvioCheckInOutCommand()
}
