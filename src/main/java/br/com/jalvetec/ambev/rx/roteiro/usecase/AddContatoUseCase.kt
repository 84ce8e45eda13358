/*
 * Forwards a ContatoNew list to RoteiroRepository.addContato and returns its Boolean unchanged; a
 * null list passes through unchecked.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.ContatoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddContatoUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mContato  : ArrayList<ContatoNew>?): Boolean {
        return repository.addContato(mContato)
    }
}
