/*
 * Forwards a ConfiguracaoNew list to RoteiroRepository.addConfiguracao and returns its Boolean
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.ConfiguracaoNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddConfiguracaoUseCase(private val repository: RoteiroRepository) {
    /**
     * A null list reaches the repository without any check.
     */
    operator fun invoke(mConfiguracao  : ArrayList<ConfiguracaoNew>?): Boolean {
        return repository.addConfiguracao(mConfiguracao)
    }
}
