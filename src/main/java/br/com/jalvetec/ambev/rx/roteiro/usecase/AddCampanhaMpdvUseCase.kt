/*
 * Forwards a CampanhaMpdv list to RoteiroRepository.addCampanhaMpdv and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddCampanhaMpdvUseCase(private val repository: RoteiroRepository) {
    /**
     * The parameter is non-nullable, unlike most use cases in this package, so Kotlin callers
     * cannot pass null.
     */
    operator fun invoke(mCampanhaMpdv  : ArrayList<CampanhaMpdv>): Boolean {
        return repository.addCampanhaMpdv(mCampanhaMpdv)
    }
}
