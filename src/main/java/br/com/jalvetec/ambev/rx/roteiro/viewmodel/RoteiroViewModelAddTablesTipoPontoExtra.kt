package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra
import br.com.jalvetec.ambev.rx.roteiro.command.TipoPontoExtraCommand

class RoteiroViewModelAddTablesTipoPontoExtra(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // The null or empty check happens before copying, so ArrayList is never built from null.
        // Any non-empty mLTipoPontoExtra is copied item by item, with the same order.
        val lastTipoPontoExtraCommand = viewModel.addTipoPontoExtraUseCase(
            mLTipoPontoExtra = if (dadosJson.mLTipoPontoExtra.isNullOrEmpty()){
                ArrayList<TipoPontoExtra>()
            } else {
                ArrayList(dadosJson.mLTipoPontoExtra!!)
            }
        )

        viewModel.run(TipoPontoExtraCommand(lastTipoPontoExtraCommand))
    }
}
