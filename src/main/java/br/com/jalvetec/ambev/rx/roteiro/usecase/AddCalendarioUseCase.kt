/*
 * Forwards a CalendarioSemanaNew list to RoteiroRepository.addCalendario and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.CalendarioSemanaNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddCalendarioUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check here; a null list reaches the repository as is.
     */
    operator fun invoke(mCalendario  : ArrayList<CalendarioSemanaNew>?): Boolean {
        return repository.addCalendario(mCalendario)
    }
}
