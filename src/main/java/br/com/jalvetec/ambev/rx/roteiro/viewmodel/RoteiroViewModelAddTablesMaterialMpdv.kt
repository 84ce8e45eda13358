/*
 * Copies mLMaterialMpdv into a new ArrayList for viewModel.addMaterialMpdvUseCase, then wraps that
 * suspend call's result in a MaterialMpdvCommand for viewModel.run.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv
import br.com.jalvetec.ambev.rx.roteiro.command.MaterialMpdvCommand

class RoteiroViewModelAddTablesMaterialMpdv(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        val lastMaterialMpdvCommand = viewModel.addMaterialMpdvUseCase(
            mMaterialMpdv = if (dadosJson.mLMaterialMpdv.isNullOrEmpty()){
                // Null or empty input does not skip the use case; it receives an empty list.
                ArrayList<MaterialMpdv>()
            } else {
                ArrayList(dadosJson.mLMaterialMpdv!!)
            }
        )

        viewModel.run(MaterialMpdvCommand(lastMaterialMpdvCommand))
    }
}
