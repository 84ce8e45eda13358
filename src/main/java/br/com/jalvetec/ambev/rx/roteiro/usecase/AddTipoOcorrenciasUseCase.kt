/*
 * Sends a list of occurrence-type records to the route repository and returns its Boolean result
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.TipoOcorrenciasNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddTipoOcorrenciasUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * This non-nullable list type stops Kotlin callers from passing null, so the repository never
     * receives null from this method.
     */
    operator fun invoke(mLTipoOcorrencias: ArrayList<TipoOcorrenciasNew>): Boolean {
        return repository.addTipoOcorrencias(mLTipoOcorrencias)
    }
}
