package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.AprovacaoCommand

internal class AddAprovacaoTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // Absent and empty mLAprovacao are treated alike: the use case gets an empty ArrayList.
        val lista = dadosJson.mLAprovacao?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(AprovacaoCommand(viewModel.addAprovacaoUseCase(lista)))
    }
}
