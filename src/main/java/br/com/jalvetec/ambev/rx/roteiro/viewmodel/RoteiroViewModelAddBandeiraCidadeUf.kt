package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.BandeiraCidadeUfCommand

private fun RoteiroViewModel.addBandeiraCidadeUf(dadosJson: DadosJsonNew) {
    // A null MLBandeiraUfCidade becomes an empty list, so the use case never receives null.
    val command = BandeiraCidadeUfCommand(
        addBandeiraCidadeUfUseCase.invoke(
            dadosJson.MLBandeiraUfCidade?.toCollection(
            arrayListOf()
        ) ?: arrayListOf())
    )
    this.run(command)
}
