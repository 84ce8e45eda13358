package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.PlanogramaNew
import br.com.jalvetec.ambev.rx.roteiro.command.PlanogramaCommand

class RoteiroViewModelAddTablesPlanograma(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // A null or empty mLPlanograma still produces a call with an empty list. The result feeds
        // PlanogramaCommand, so this call must come before run.
        val lastPlanogramaCommand = viewModel.addPlanogramaUseCase(
            mLPlanograma = if (dadosJson.mLPlanograma.isNullOrEmpty()){
                ArrayList<PlanogramaNew>()
            } else {
                ArrayList(dadosJson.mLPlanograma!!)
            }
        )

        viewModel.run(PlanogramaCommand(lastPlanogramaCommand))
    }
}
