/*
 * Thin wrapper that forwards the JSON string to the injected API and returns its reply unchanged;
 * request errors reach callers.
 */
package br.com.jalvetec.ambev.rx.checkinoutbackground.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa

class CheckInOutBackgroundRepository (
    private val api : CheckInOutBackgroundAPI
    ) {

    suspend fun postCheckInOut(dadosJson: String) : DadosJsonRetornoPesquisa {
        return api.postCheckInOut(dadosJson)
    }

}
