package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.ConfiguracaoCommand

/**
 * mLConfiguracao must be non-null: a null value throws NullPointerException before any use case
 * runs.
 */
internal suspend fun RoteiroViewModel.addConfiguracaoData(dadosJson: DadosJsonNew) {
    this.run(
        ConfiguracaoCommand(
            addConfiguracaoUseCase(
                dadosJson.mLConfiguracao!!.toCollection(ArrayList())
            )
        )
    )
}
