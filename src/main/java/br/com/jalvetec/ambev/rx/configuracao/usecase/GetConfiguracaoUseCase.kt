/*
 * Fetches the configuration payload for a person code by passing it straight to the repository,
 * adding no logic of its own.
 */
package br.com.jalvetec.ambev.rx.configuracao.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.configuracao.api.ConfiguracaoRepository

class GetConfiguracaoUseCase  (
    private val configuracaoRepository: ConfiguracaoRepository
){

    suspend fun invoke(codPessoa: String): DadosJsonNew = configuracaoRepository.getConfiguracao(codPessoa)

}
