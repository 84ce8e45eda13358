/*
 * Forwards a single LoginNew, not a list, to RoteiroRepository.addLogin and returns its Boolean;
 * null passes unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.LoginNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

class AddLoginUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mLogin : LoginNew?): Boolean {
        return repository.addLogin(mLogin)
    }

}
