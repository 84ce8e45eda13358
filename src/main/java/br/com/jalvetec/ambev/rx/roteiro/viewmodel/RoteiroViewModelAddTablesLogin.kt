/*
 * Passes mLogin unchanged to addLoginUseCase and runs a LoginCommand wrapping what it returns.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.LoginCommand

suspend fun RoteiroViewModel.addTablesLogin(dadosJson: DadosJsonNew) {

    // Includes LoginCommand
    run(LoginCommand(addLoginUseCase.invoke(dadosJson.mLogin)))
}
