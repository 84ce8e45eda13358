package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.MobileIndicadorColeta
import br.com.jalvetec.ambev.rx.roteiro.command.MobileIndicadorColetaCommand

class RoteiroViewModelAddTablesMobileIndicadorColeta(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // Missing or empty mMobIndicadorColeta does not skip the step. The use case still runs
        // with an empty list, and its result still reaches run.
        val lastMobileIndicadorColetaCommand = viewModel.addMobileIndicadorColetaUseCase(
            mMobIndicadorColeta = if (dadosJson.mMobIndicadorColeta.isNullOrEmpty()){
                ArrayList<MobileIndicadorColeta>()
            } else {
                ArrayList(dadosJson.mMobIndicadorColeta!!)
            }
        )

        viewModel.run(MobileIndicadorColetaCommand(lastMobileIndicadorColetaCommand))
    }
}
