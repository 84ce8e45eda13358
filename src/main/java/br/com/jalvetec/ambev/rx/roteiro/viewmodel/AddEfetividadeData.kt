package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.EfetividadeCommand

internal suspend fun RoteiroViewModel.addEfetividadeData(dadosJson: DadosJsonNew) {
    this.run(
        EfetividadeCommand(
            addEfetividadeUseCase(
                if (dadosJson.mLEfetividade.isNullOrEmpty()) {
                    // A null or empty mLEfetividade becomes an empty list, and the use case and
                    // command run either way.
                    ArrayList()
                } else {
                    dadosJson.mLEfetividade!!.toCollection(ArrayList())
                }
            )
        )
    )
}
