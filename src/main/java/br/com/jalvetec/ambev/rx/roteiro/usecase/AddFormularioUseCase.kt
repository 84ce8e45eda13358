/*
 * Forwards a FormularioNew list to RoteiroRepository.addFormulario and returns its Boolean
 * unchanged; a null list is passed on unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.FormularioNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddFormularioUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mFormulario  : ArrayList<FormularioNew>?): Boolean {
        return repository.addFormulario(mFormulario)
    }
}
