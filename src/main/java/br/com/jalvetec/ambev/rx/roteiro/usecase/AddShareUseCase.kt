/*
 * Passes a list of share records to the route repository and returns its Boolean result.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.ShareNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddShareUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * This parameter is non-nullable, so Kotlin callers cannot pass null here.
     */
    operator fun invoke(mShare: ArrayList<ShareNew>): Boolean {
        return repository.addShare(mShare)
    }
}
