/*
 * Sends mLDepartamento to addDepartamentoUseCase and runs a DepartamentoCommand wrapping the
 * result.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.DepartamentoNew
import br.com.jalvetec.ambev.rx.roteiro.command.DepartamentoCommand

/**
 * A null mLDepartamento yields an empty ArrayList rather than skipping the call.
 */
suspend fun RoteiroViewModel.addTablesDepartamento(dadosJson: DadosJsonNew) {

    // Includes DepartamentoCommand
    addDepartamentoUseCase(dadosJson.mLDepartamento?.toCollection(ArrayList<DepartamentoNew>()) ?: arrayListOf()).apply {
        run(DepartamentoCommand(this))
    }
}
