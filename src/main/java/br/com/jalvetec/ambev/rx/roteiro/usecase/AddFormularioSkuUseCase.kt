/*
 * Forwards a FormularioSkuNew list to RoteiroRepository.addFormularioSku and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.FormularioSkuNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddFormularioSkuUseCase(private val repository: RoteiroRepository) {
    /**
     * A null list goes to the repository without a check.
     */
    operator fun invoke(mFormularioSku  : ArrayList<FormularioSkuNew>?): Boolean {
        return repository.addFormularioSku(mFormularioSku)
    }

}
