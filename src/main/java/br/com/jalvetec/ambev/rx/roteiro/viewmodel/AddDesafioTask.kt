package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.DesafioCommand

class AddDesafioTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // Null or empty mLDesafio both become a new empty ArrayList, so the use case never
        // receives null.
        val list = dadosJson.mLDesafio?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: ArrayList<Desafio>()
        viewModel.run(DesafioCommand(viewModel.addDesafioUseCase(list)))
    }
}
