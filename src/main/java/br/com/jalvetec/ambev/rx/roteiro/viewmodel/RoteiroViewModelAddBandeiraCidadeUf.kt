package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.BandeiraCidadeUfCommand

internal fun RoteiroViewModel.addBandeiraCidadeUf(dadosJson: DadosJsonNew) {
    // A null mLBandeiraUfCidade becomes an empty list, so the use case never receives null.
    val command = BandeiraCidadeUfCommand(
        addBandeiraCidadeUfUseCase.invoke(
            dadosJson.mLBandeiraUfCidade?.toCollection(
            arrayListOf()
        ) ?: arrayListOf())
    )
    this.run(command)
}
