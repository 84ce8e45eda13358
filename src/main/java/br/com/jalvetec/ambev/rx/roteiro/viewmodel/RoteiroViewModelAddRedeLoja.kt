package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.RedeLojaCommand

private fun RoteiroViewModel.addRedeLoja(dadosJson: DadosJsonNew) {
    // Elements are copied into a new ArrayList; a null MLRedeLoja yields an empty one.
    val command = RedeLojaCommand(
        addRedeLojaUseCase.invoke(
            dadosJson.MLRedeLoja?.toCollection(
            arrayListOf()
        ) ?: arrayListOf())
    )
    this.run(command)
}
