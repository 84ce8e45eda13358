/*
 * Forwards a Formulario_PerguntasNew list to RoteiroRepository.addFormularioPerguntas and returns
 * its Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.Formulario_PerguntasNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddFormularioPerguntasUseCase(private val repository: RoteiroRepository) {
    /**
     * The list stays nullable; no check is made, so null reaches the repository as is.
     */
    operator fun invoke(mFormularioPerguntas  : ArrayList<Formulario_PerguntasNew>?): Boolean {
        return repository.addFormularioPerguntas(mFormularioPerguntas)
    }
}
