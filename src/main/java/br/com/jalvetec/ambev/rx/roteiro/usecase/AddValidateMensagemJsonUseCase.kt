/*
 * Has the route repository check a JSON message object and returns the synchronization message it
 * builds, not a Boolean like the add use cases.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.MensagemJsonNew
import br.com.jalvetec.ambev.regras.model.rx.MensagemSincronizacaoDados
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

class AddValidateMensagemJsonUseCase(
    private val repository: RoteiroRepository
) {
    operator fun invoke(mensagemJsonNew: MensagemJsonNew): MensagemSincronizacaoDados {
        // The result comes directly from the repository's validadeMensagemJson, with no handling
        // of its own.
        return repository.validadeMensagemJson(mensagemJsonNew)
    }
}
