/*
 * Forwards a MobileIndicadorColeta list to RoteiroRepository.addMobIndicadorColeta and returns its
 * Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.MobileIndicadorColeta
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddMobileIndicadorColetaUseCase(private val repository: RoteiroRepository) {
    /**
     * The nullable list is passed on without a check, so null reaches the repository.
     */
    operator fun invoke(mMobIndicadorColeta  : ArrayList<MobileIndicadorColeta>?): Boolean {
        return repository.addMobIndicadorColeta(mMobIndicadorColeta)
    }
}
