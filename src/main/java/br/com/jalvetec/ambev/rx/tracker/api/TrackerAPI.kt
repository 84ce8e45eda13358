/*
 * Posts tracker data as JSON text in the dadosJson query parameter and suspends until the response
 * is decoded.
 */
package br.com.jalvetec.ambev.rx.tracker.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import retrofit2.http.POST
import retrofit2.http.Query

interface TrackerAPI {
    @POST("mobile/m_retrofit_sinc/salva_tracker.php")
    suspend fun postTracker(
        @Query("dadosJson") dadosJson: String
    ): DadosJsonRetornoPesquisa
}
