/*
 * Sends mLProduto to addProdutoUseCase and runs a ProdutoCommand wrapping the result.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.ProdutoNew
import br.com.jalvetec.ambev.rx.roteiro.command.ProdutoCommand

/**
 * A null mLProduto becomes an empty ArrayList, so an empty input still reaches the command.
 */
suspend fun RoteiroViewModel.addTablesProduto(dadosJson: DadosJsonNew) {

    // Includes ProdutoCommand
    addProdutoUseCase(dadosJson.mLProduto?.toCollection(ArrayList<ProdutoNew>()) ?: arrayListOf()).apply {
        run(ProdutoCommand(this))
    }
}
