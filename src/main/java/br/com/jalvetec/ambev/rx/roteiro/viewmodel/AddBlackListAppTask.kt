package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.BlacklistCommand

internal class AddBlackListAppTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // The use case gets a copy, so adding or removing items never changes
        // dadosJson.mLBlackList.
        val lista = dadosJson.mLBlackList?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(BlacklistCommand(viewModel.addBlackListAppUseCase(lista)))
    }
}
