/*
 * Forwards a MaterialMpdv list to RoteiroRepository.addMaterialMpdv and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddMaterialMpdvUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check is made; a null list reaches the repository.
     */
    operator fun invoke(mMaterialMpdv  : ArrayList<MaterialMpdv>?): Boolean {
        return repository.addMaterialMpdv(mMaterialMpdv)
    }
}
