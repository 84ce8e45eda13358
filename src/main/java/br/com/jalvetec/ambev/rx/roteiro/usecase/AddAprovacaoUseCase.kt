/*
 * Forwards an AprovacaoNew list to RoteiroRepository.addAprovacao and returns that call's Boolean
 * as is.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddAprovacaoUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(model  : ArrayList<AprovacaoNew>?): Boolean {
        // A null list throws NullPointerException here, before the repository is reached.
        return repository.addAprovacao(model!!)
    }
}
