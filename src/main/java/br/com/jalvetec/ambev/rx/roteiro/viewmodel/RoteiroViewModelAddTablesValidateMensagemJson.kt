package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.ValidateErrorCommand

class RoteiroViewModelAddTablesValidateMensagemJson(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // mMensagem must be non-null here; a null makes the !! throw NullPointerException, and no
        // command is run.
        val lastValidateMensagemJsonCommand = viewModel.addValidateMensagemJsonUseCase(
            mensagemJsonNew = dadosJson.mMensagem!!
        )

        viewModel.run(ValidateErrorCommand(lastValidateMensagemJsonCommand))
    }
}
