/*
 * Passes the data's mVersaoApp to the view model's addVersaoUseCase and runs the result as a
 * VersaoAppCommand.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.VersaoAppCommand

class AddVersaoAppTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // Unlike the list tasks, no default is substituted here; the value goes on as read.
        val item = dadosJson.mVersaoApp
        viewModel.run(VersaoAppCommand(viewModel.addVersaoUseCase(item)))
    }
}
