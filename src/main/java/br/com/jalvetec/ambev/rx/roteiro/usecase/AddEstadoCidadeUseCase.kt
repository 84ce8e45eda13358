/*
 * Forwards an EstadoCidadeNew list to RoteiroRepository.addEstadoCidade and returns that call's
 * Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.EstadoCidadeNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddEstadoCidadeUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mLEstadoCidade  : ArrayList<EstadoCidadeNew>?): Boolean {
       // The !! makes a null list throw NullPointerException here, before the repository is
       // called.
       return repository.addEstadoCidade(mLEstadoCidade!!)

    }
}
