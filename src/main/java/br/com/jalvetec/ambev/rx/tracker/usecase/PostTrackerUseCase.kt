/*
 * Wraps the tracker repository's post call as a suspend use case, forwarding the JSON string
 * unchanged and returning the repository's result.
 */
package br.com.jalvetec.ambev.rx.tracker.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import br.com.jalvetec.ambev.rx.tracker.api.TrackerRepository

class PostTrackerUseCase(private val repository: TrackerRepository) {

    suspend operator fun invoke(dadosJson: String): DadosJsonRetornoPesquisa {
        return repository.postTracker(dadosJson)
    }
}
