/*
 * Forwards a list of product-link records to the route repository and returns the repository's
 * Boolean result unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.Vinculo_ProdutoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddProdutoVinculoUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * As an operator invoke, an instance is called like a function, useCase(list); a null list is
     * passed on unchecked.
     */
    operator fun invoke(mProdutoVincilo: ArrayList<Vinculo_ProdutoNew>?): Boolean {
        return repository.addProdutoVinculo(mProdutoVincilo)
    }
}
