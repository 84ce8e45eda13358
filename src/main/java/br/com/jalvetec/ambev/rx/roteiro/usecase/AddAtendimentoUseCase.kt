/*
 * Forwards an AtendimentoChamadoNew list to RoteiroRepository.addAtendimento and returns its
 * Boolean unchanged; a null list is passed on unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddAtendimentoUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mAtendimento  : ArrayList<AtendimentoChamadoNew>?): Boolean {
        return repository.addAtendimento(mAtendimento)
    }

}
