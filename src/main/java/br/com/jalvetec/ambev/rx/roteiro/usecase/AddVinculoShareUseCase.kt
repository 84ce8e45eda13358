/*
 * Forwards a list of share-link records to the route repository and returns its Boolean result.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.VinculoShare
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddVinculoShareUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * The list type is non-nullable, so Kotlin callers cannot supply null, and the list is passed
     * along without change.
     */
    operator fun invoke(mVinculoShare: ArrayList<VinculoShare>): Boolean {
        return repository.addVinculoShare(mVinculoShare)
    }
}
