/*
 * Forwards a list of Desafio, from the model package rather than model.rx, to
 * RoteiroRepository.addDesafio and returns its Boolean.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddDesafioUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mDesafio  : ArrayList<Desafio>?): Boolean {
        return repository.addDesafio(mDesafio)
    }
}
