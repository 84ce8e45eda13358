/*
 * Forwards a LojaPerfeitaNew list to RoteiroRepository.addLojaPerfeita and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.LojaPerfeitaNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddLojaPerfeitaUseCase(private val repository: RoteiroRepository) {
    /**
     * The non-nullable parameter means Kotlin callers cannot pass null, so the repository gets a
     * list.
     */
    operator fun invoke(mLLojaPerfeita  : ArrayList<LojaPerfeitaNew>): Boolean {
        return repository.addLojaPerfeita(mLLojaPerfeita)
    }
}
