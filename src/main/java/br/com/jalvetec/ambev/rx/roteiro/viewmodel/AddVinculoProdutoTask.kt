package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.Vinculo_ProdutoNew
import br.com.jalvetec.ambev.rx.roteiro.command.VinculoProdutoCommand

class AddVinculoProdutoTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // Null and empty mLVinculoProduto are treated alike: the use case always gets a non-null
        // ArrayList, possibly empty.
        val list = dadosJson.mLVinculoProduto?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: ArrayList<Vinculo_ProdutoNew>()
        viewModel.run(VinculoProdutoCommand(viewModel.addProdutoVinculoUseCase(list)))
    }
}
