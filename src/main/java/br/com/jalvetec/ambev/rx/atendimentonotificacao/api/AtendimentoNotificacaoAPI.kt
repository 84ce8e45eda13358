package br.com.jalvetec.ambev.rx.atendimentonotificacao.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew

import retrofit2.http.POST
import retrofit2.http.Query

interface AtendimentoNotificacaoAPI {

    /**
     * Both values travel as URL query parameters, not in the POST body. Call this from a
     * coroutine.
     */
    @POST("mobile/m_retrofit_sinc/dados_chamado_notificacao.php")
    suspend fun getNotificacao(
        @Query("codPessoa") codPessoa: String,
        @Query("dadosJson") dadosJson: String
    ) : DadosJsonNew
}
