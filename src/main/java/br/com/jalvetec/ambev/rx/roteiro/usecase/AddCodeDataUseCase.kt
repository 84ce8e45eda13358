/*
 * Forwards a CodeDataNew list to RoteiroRepository.addCodeData and returns its Boolean unchanged;
 * null is passed on unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.CodeDataNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddCodeDataUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mCodedata  : ArrayList<CodeDataNew>?): Boolean {
        return repository.addCodeData(mCodedata)
    }
}
