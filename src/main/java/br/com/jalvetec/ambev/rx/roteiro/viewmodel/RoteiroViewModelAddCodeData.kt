package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.CodeDataCommand

private fun RoteiroViewModel.addCodeData(dadosJson: DadosJsonNew) {
    // A null MLCodeData is passed on as an empty list, never as null.
    val command = CodeDataCommand(
        addCodeDataUseCase.invoke(
            dadosJson.MLCodeData?.toCollection(
            arrayListOf()
        ) ?: arrayListOf())
    )
    this.run(command)
}
