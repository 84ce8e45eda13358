/*
 * Forwards an AtendimentoChamadoDetalheNew list to RoteiroRepository.addAtendimentoDetalhe and
 * returns its Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoDetalheNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddAtendimentoDetalheUseCase(private val repository: RoteiroRepository) {
    /**
     * As an operator, invoke lets callers write useCase(list); a null list goes on to the
     * repository unchecked.
     */
    operator fun invoke(mAtendimentoDetalhe  : ArrayList<AtendimentoChamadoDetalheNew>?): Boolean {
        return repository.addAtendimentoDetalhe(mAtendimentoDetalhe)
    }
}
