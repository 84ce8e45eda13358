/*
 * Forwards a ProdutoNew list to RoteiroRepository.addProduto and returns its Boolean unchanged; a
 * null list passes through unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.ProdutoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddProdutoUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mProduto  : ArrayList<ProdutoNew>?): Boolean {
        return repository.addProduto(mProduto)
    }
}
