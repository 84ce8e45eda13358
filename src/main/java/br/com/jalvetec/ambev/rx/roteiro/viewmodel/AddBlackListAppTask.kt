package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.BlacklistCommand

private class AddBlackListAppTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // The use case gets a copy, so adding or removing items never changes
        // dadosJson.mlBlackList.
        val lista = dadosJson.mlBlackList?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(BlacklistCommand(viewModel.addBlackListAppUseCase(lista)))
    }
}
