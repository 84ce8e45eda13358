package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.FormularioNew
import br.com.jalvetec.ambev.rx.roteiro.command.FormularioCommand

class AddFormularioTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // A missing or empty mLFormulario becomes a new empty ArrayList, so the use case never
        // sees null.
        val list = dadosJson.mLFormulario?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: ArrayList<FormularioNew>()
        viewModel.run(FormularioCommand(viewModel.addFormularioUseCase(list)))
    }
}
