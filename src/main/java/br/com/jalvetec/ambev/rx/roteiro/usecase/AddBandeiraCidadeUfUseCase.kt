/*
 * Forwards a BandeiraUfCidadeNew list to RoteiroRepository.addBandeiraCidadeUf and returns its
 * Boolean unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.BandeiraUfCidadeNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddBandeiraCidadeUfUseCase(private val repository: RoteiroRepository) {
    /**
     * No null check is made, so a null list reaches the repository.
     */
    operator fun invoke(mBandeiraCidadeUf  : ArrayList<BandeiraUfCidadeNew>?): Boolean {
        return repository.addBandeiraCidadeUf(mBandeiraCidadeUf)
    }
}
