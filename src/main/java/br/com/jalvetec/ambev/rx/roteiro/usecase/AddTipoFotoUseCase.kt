/*
 * Forwards a list of photo-type records to the route repository and returns the Boolean it gives
 * back.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.TipoFotoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddTipoFotoUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * Null is allowed and forwarded without any check.
     */
    operator fun invoke(mTipoFoto: ArrayList<TipoFotoNew>?): Boolean {
        return repository.addTipoFoto(mTipoFoto)
    }
}
