/*
 * Retrofit contract for one form-encoded POST that turns its six String parameters into form
 * fields and returns DadosJsonNew.
 */
package br.com.jalvetec.ambev.rx.roteiro.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RoteiroApi {

    /**
     * Because this is a suspend call that returns the body directly, Retrofit throws on non-2xx
     * responses or network failure.
     */
    @FormUrlEncoded
    @POST("mobile/m_retrofit_sinc/dadosJsonRoteiro.php")
    suspend fun getRoteiro(
        @Field("login") login: String,
        @Field("senha") senha: String,
        @Field("codPerfil") codPerfil: String,
        @Field("codSubBu") codSubBu: String,
        @Field("data_celular") data_celular: String,
        @Field("firebase_token") firebase_token: String,
    ): DadosJsonNew
}
