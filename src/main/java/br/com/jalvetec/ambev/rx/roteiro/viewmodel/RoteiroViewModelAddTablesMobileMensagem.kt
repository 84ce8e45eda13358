/*
 * Sends mLMobileMensagem to addMobileMensagemUseCase and runs a MobileMensagemCommand wrapping the
 * result.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemNew
import br.com.jalvetec.ambev.rx.roteiro.command.MobileMensagemCommand

suspend fun RoteiroViewModel.addTablesMobileMensagem(dadosJson: DadosJsonNew) {

    // Includes MobileMensagemCommand
    addMobileMensagemUseCase(dadosJson.mLMobileMensagem?.toCollection(ArrayList<Mobile_MensagemNew>()) ?: arrayListOf()).apply {
        // Within apply, this is the use case result, and the value apply returns is discarded.
        run(MobileMensagemCommand(this))
    }
}
