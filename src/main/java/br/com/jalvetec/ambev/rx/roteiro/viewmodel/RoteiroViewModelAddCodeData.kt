package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.CodeDataCommand

internal fun RoteiroViewModel.addCodeData(dadosJson: DadosJsonNew) {
    // A null mLCodeData is passed on as an empty list, never as null.
    val command = CodeDataCommand(
        addCodeDataUseCase.invoke(
            dadosJson.mLCodeData?.toCollection(
            arrayListOf()
        ) ?: arrayListOf())
    )
    this.run(command)
}
