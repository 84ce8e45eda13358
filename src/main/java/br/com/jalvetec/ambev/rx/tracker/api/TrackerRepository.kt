/*
 * Forwards the JSON string to TrackerAPI and returns its response unchanged; exceptions from the
 * call reach the caller.
 */
package br.com.jalvetec.ambev.rx.tracker.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa

class TrackerRepository(private val api: TrackerAPI) {

    suspend fun postTracker(
        dadosJson: String
    ): DadosJsonRetornoPesquisa {
        return api.postTracker(dadosJson)
    }
}
