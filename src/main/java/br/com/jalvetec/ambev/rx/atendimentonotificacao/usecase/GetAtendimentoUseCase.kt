/*
 * Forwards the person code and JSON payload unchanged to the repository's getNotificacao and
 * returns its DadosJsonNew, callable directly through operator invoke.
 */
package br.com.jalvetec.ambev.rx.atendimentonotificacao.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.atendimentonotificacao.api.AtendimentoNotificacaoRepository

class GetAtendimentoUseCase(private val repository: AtendimentoNotificacaoRepository) {
    suspend operator fun invoke(
        codPessoa: String,
        dadosJson: String
    ): DadosJsonNew {
        return repository.getNotificacao(codPessoa, dadosJson)
    }
}
