/*
 * Passes a list of extra-point type records to the route repository and returns its Boolean result
 * as is.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddTipoPontoExtraUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * The nullable list goes straight through, so the repository handles any null.
     */
    operator fun invoke(mLTipoPontoExtra: ArrayList<TipoPontoExtra>?): Boolean {
        return repository.addTipoPontoExtra(mLTipoPontoExtra)
    }
}
