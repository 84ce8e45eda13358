/*
 * Forwards a BlackListAppNew list to RoteiroRepository.addBlackList and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.BlackListAppNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddBlackListAppUseCase(private val repository: RoteiroRepository) {
    /**
     * A null list is handed to the repository without a check.
     */
    operator fun invoke(mBlackListApp  : ArrayList<BlackListAppNew>?): Boolean {
        return repository.addBlackList(mBlackListApp)
    }
}
