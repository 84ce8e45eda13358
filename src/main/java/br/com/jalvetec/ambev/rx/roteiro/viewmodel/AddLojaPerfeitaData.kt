package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.LojaPerfeitaCommand

internal suspend fun RoteiroViewModel.addLojaPerfeitaData(dadosJson: DadosJsonNew) {
    this.run(
        LojaPerfeitaCommand(
            addLojaPerfeitaUseCase(
                if (dadosJson.mLLojaPerfeita.isNullOrEmpty()) {
                    // A null or empty mLLojaPerfeita becomes an empty list, and the use case and
                    // command run either way.
                    ArrayList()
                } else {
                    dadosJson.mLLojaPerfeita!!.toCollection(ArrayList())
                }
            )
        )
    )
}
