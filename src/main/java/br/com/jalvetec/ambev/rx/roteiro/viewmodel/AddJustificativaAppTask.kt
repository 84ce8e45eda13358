package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.JustificativaCommand

internal class AddJustificativaAppTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // Null or empty mLJustificativa becomes a new empty ArrayList, so the use case never
        // receives null.
        val lista = dadosJson.mLJustificativa?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(JustificativaCommand(viewModel.addJustificativaAppUseCase(lista)))
    }
}
