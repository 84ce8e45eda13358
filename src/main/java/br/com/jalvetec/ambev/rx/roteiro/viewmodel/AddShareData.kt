package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.ShareCommand

internal suspend fun RoteiroViewModel.addShareData(dadosJson: DadosJsonNew) {
    this.run(
        ShareCommand(
            addShareUseCase(
                if (dadosJson.mLShare.isNullOrEmpty()) {
                    // A null or empty mLShare is passed on as an empty list, so ShareCommand still
                    // runs.
                    ArrayList()
                } else {
                    dadosJson.mLShare!!.toCollection(ArrayList())
                }
            )
        )
    )
}
