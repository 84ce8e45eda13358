/*
 * Forwards a DepartamentoNew list to RoteiroRepository.addDepartamento and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.DepartamentoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddDepartamentoUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check; a null list reaches the repository.
     */
    operator fun invoke(mDepartamento  : ArrayList<DepartamentoNew>?): Boolean {
        return repository.addDepartamento(mDepartamento)
    }
}
