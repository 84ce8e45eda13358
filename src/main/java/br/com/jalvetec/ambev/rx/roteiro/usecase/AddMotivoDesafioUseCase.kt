/*
 * Forwards a MotivoDesafio list, from the model package rather than model.rx, to
 * RoteiroRepository.addMotivoDesafio and returns its Boolean.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.MotivoDesafio
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddMotivoDesafioUseCase(private val repository: RoteiroRepository) {
    /**
     * As an operator, invoke lets callers write useCase(list) directly.
     */
    operator fun invoke(mMotivoDesafio  : ArrayList<MotivoDesafio>?): Boolean {
        // null passes through.
        return repository.addMotivoDesafio(mMotivoDesafio)
    }
}
