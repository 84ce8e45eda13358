/*
 * Hands a list of store-chain records to the route repository and returns its Boolean answer as
 * is.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.RedeLojaNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddRedeLojaUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * A null list reaches the repository untouched, so the repository decides what null means.
     */
    operator fun invoke(mRedeLoja: ArrayList<RedeLojaNew>?): Boolean {
        return repository.addRedeLoja(mRedeLoja)
    }
}
