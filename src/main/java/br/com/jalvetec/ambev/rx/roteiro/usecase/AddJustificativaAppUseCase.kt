/*
 * Forwards a JustificativaNew list to RoteiroRepository.addJustificativa and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.JustificativaNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddJustificativaAppUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check; a null list reaches the repository as is.
     */
    operator fun invoke(mJustificativa  : ArrayList<JustificativaNew>?): Boolean {
        return repository.addJustificativa(mJustificativa)
    }
}
