/*
 * Forwards a PlanogramaNew list to RoteiroRepository.addPlanograma and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.PlanogramaNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddPlanogramaUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check; a null list reaches the repository as is.
     */
    operator fun invoke(mLPlanograma  : ArrayList<PlanogramaNew>?): Boolean {
        return repository.addPlanograma(mLPlanograma)
    }
}
