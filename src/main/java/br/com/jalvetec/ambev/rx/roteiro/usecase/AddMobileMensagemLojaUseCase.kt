/*
 * Forwards a Mobile_MensagemLoja list to RoteiroRepository.addMobileMensagemLoja and returns its
 * Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemLoja
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddMobileMensagemLojaUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check here; a null list is handed to the repository as is.
     */
    operator fun invoke(mMobileMensagemLoja  : ArrayList<Mobile_MensagemLoja>?): Boolean {
        return repository.addMobileMensagemLoja(mMobileMensagemLoja)
    }
}
