/*
 * Forwards an EfetividadeNew list to RoteiroRepository.addEfevidade and returns that call's
 * Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.EfetividadeNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddEfetividadeUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mEfetividade  : ArrayList<EfetividadeNew>?): Boolean {
        // The !! throws NullPointerException on a null list before the repository runs.
        return repository.addEfevidade(mEfetividade!!)

    }
}
