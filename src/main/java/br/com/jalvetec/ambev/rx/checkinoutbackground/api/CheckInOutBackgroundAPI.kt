/*
 * Retrofit endpoint that sends the JSON string as a query parameter of a POST and suspends until
 * the parsed reply arrives.
 */
package br.com.jalvetec.ambev.rx.checkinoutbackground.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import retrofit2.http.POST
import retrofit2.http.Query

interface CheckInOutBackgroundAPI {

    @POST("mobile/m_retrofit_sinc/salva_check_in_out.php")
    suspend fun postCheckInOut(
        @Query("dadosJson") dadosJson : String
    ) : DadosJsonRetornoPesquisa

}
