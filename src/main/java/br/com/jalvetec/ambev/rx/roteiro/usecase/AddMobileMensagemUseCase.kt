/*
 * Forwards a Mobile_MensagemNew list to RoteiroRepository.addMobileMensagem and returns its
 * Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddMobileMensagemUseCase(private val repository: RoteiroRepository) {
    /**
     * As an operator, invoke lets callers write useCase(list); null goes on to the repository
     * unchecked.
     */
    operator fun invoke(mMobileMensagem  : ArrayList<Mobile_MensagemNew>?): Boolean {
        return repository.addMobileMensagem(mMobileMensagem)

    }

}
