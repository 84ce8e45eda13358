package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.BibliotecaNew
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.BibliotecaCommand

class AddBibliotecaTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // Null or empty mLBiblioteca gives a new empty ArrayList; otherwise the entries go into a
        // new ArrayList.
        val list = dadosJson.mLBiblioteca?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: ArrayList<BibliotecaNew>()
        viewModel.run(BibliotecaCommand(viewModel.addBibliotecaUseCase(list)))
    }
}
