/*
 * Declares two suspending Retrofit POST endpoints: one fetches configuration for a person code
 * sent as a query parameter, the other uploads a request body; both parse into DadosJsonNew.
 */
package br.com.jalvetec.ambev.rx.configuracao.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface ConfiguracaoAPI {

    @POST("mobile/m_retrofit_sinc/atualiza_configuracao.php")
    suspend fun getConfiguracao(
        @Query("codPessoa") codPessoa: String
    ): DadosJsonNew

    @POST("img/salvaArquivoDb.php")
    suspend fun postDb(@Body file: RequestBody): DadosJsonNew
}
