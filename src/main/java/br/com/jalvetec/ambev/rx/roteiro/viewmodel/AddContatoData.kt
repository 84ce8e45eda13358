package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.ContatoCommand

internal suspend fun RoteiroViewModel.addContatoData(dadosJson: DadosJsonNew) {
    this.run(
        ContatoCommand(
            addContatoUseCase(
                if (dadosJson.mLContatos.isNullOrEmpty()) {
                    // A null or empty mLContatos is handed on as an empty list, so ContatoCommand
                    // still runs.
                    ArrayList()
                } else {
                    dadosJson.mLContatos!!.toCollection(ArrayList())
                }
            )
        )
    )
}
