/*
 * Passes a copy of dadosJson.mLTipoOcorrencias to addTipoOcorrenciasUseCase and hands the result,
 * wrapped in TipoOcorrenciasCommand, to the view model's run.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.TipoOcorrenciasCommand

internal class AddTipoOcorrenciasTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // Whether the source is null, empty or filled, the use case gets a list that dadosJson
        // does not share.
        val lista = dadosJson.mLTipoOcorrencias?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(TipoOcorrenciasCommand(viewModel.addTipoOcorrenciasUseCase(lista)))
    }
}
