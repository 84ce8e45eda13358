package br.com.jalvetec.ambev.rx.atendimentonotificacao.api

class AtendimentoNotificacaoRepository(
    private val api : AtendimentoNotificacaoAPI
) {

    /**
     * Passes the arguments straight through, and API errors reach the caller unchanged.
     */
    suspend fun getNotificacao(
        codPessoa: String,
        dadosJson: String
    ) = api.getNotificacao(codPessoa, dadosJson)

}
