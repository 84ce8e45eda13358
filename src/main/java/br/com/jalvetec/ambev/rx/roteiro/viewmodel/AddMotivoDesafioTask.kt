package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.MotivoDesafio
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.MotivoDesafioCommand

class AddMotivoDesafioTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // A missing or empty mLMotivoDesafio yields a new empty ArrayList; otherwise its elements
        // go into a new ArrayList.
        val list = dadosJson.mLMotivoDesafio?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: ArrayList<MotivoDesafio>()
        viewModel.run(MotivoDesafioCommand(viewModel.addMotivoDesafioUseCase(list)))
    }
}
