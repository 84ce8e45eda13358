/*
 * Copies dadosJson.mLEstadoCidade into a new ArrayList, hands it to addEstadoCidadeUseCase, and
 * passes the result, wrapped in EstadoCidadeCommand, to the view model's run.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.EstadoCidadeCommand

internal class AddEstadoCidadeTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // An empty source is skipped rather than copied, giving the same result as null.
        val lista = dadosJson.mLEstadoCidade?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        viewModel.run(EstadoCidadeCommand(viewModel.addEstadoCidadeUseCase(lista)))
    }
}
