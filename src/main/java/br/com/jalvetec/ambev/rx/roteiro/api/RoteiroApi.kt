package br.com.jalvetec.ambev.rx.roteiro.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface; the relative path below resolves against the configured base URL.
 */
interface RoteiroApi {

    @POST("mobile/m_retrofit_sinc/dadosJsonRoteiro.php")
    suspend fun getRoteiro(
        @Query("login") login: String,
        @Query("senha") senha: String,
        @Query("codPerfil") codPerfil: String,
        @Query("codSubBu") codSubBu: String,
        @Query("data_celular") data_celular: String,
        @Query("firebase_token") firebase_token: String,
    ): DadosJsonNew
}
