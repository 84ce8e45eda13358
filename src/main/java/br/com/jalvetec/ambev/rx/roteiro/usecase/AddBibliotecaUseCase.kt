/*
 * Forwards a BibliotecaNew list to RoteiroRepository.addBiblioteca and returns its Boolean
 * unchanged; null is passed on unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.BibliotecaNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddBibliotecaUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mBiblioteca  : ArrayList<BibliotecaNew>?): Boolean {
        return repository.addBiblioteca(mBiblioteca)
    }
}
