package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.RedeLojaCommand

internal fun RoteiroViewModel.addRedeLoja(dadosJson: DadosJsonNew) {
    // Elements are copied into a new ArrayList; a null mLRedeLoja yields an empty one.
    val command = RedeLojaCommand(
        addRedeLojaUseCase.invoke(
            dadosJson.mLRedeLoja?.toCollection(
            arrayListOf()
        ) ?: arrayListOf())
    )
    this.run(command)
}
