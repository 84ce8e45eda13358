/*
 * Stores a single app-version record through the route repository and returns its Boolean result.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.VersaoAppNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

class AddVersaoUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * A null version is forwarded unchanged.
     */
    operator fun invoke(mVersaoApp: VersaoAppNew?): Boolean {
        return repository.addVersao(mVersaoApp)
    }
}
