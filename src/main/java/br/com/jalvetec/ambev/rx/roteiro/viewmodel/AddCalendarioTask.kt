package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.CalendarioSemanaNew
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.CalendarioCommand

class AddCalendarioTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // A missing or empty mLCalendario becomes a new empty list, so the use case never sees
        // null.
        val list = dadosJson.mLCalendario?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: ArrayList<CalendarioSemanaNew>()
        viewModel.run(CalendarioCommand(viewModel.addCalendarioUseCase(list)))
    }
}
