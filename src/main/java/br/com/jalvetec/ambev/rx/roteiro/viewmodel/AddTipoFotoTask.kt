package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.TipoFotoCommand

internal class AddTipoFotoTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // Null and empty mLTipoFoto both reach the use case as a new, empty list.
        val lista = dadosJson.mLTipoFoto?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(TipoFotoCommand(viewModel.addTipoFotoUseCase(lista)))
    }
}
