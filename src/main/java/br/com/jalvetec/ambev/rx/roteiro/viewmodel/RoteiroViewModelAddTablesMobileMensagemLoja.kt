/*
 * Copies mLMobileMensagemLoja into an ArrayList of Mobile_MensagemLoja, hands it to
 * addMobileMensagemLojaUseCase and runs a MobileMensagemLojaCommand wrapping the result.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemLoja
import br.com.jalvetec.ambev.rx.roteiro.command.MobileMensagemLojaCommand

/**
 * A null list is replaced by an empty one.
 */
suspend fun RoteiroViewModel.addTablesMobileMensagemLoja(dadosJson: DadosJsonNew) {

    // Includes MobileMensagemLojaCommand
    addMobileMensagemLojaUseCase(dadosJson.mLMobileMensagemLoja?.toCollection(ArrayList<Mobile_MensagemLoja>()) ?: arrayListOf()).apply {
        run(MobileMensagemLojaCommand(this))
    }
}
