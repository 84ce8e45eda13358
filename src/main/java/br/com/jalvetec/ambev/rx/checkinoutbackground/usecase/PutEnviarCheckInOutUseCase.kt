/*
 * Passes a JSON string to the repository's postCheckInOut and returns its parsed reply, callable
 * directly as a suspend function.
 */
package br.com.jalvetec.ambev.rx.checkinoutbackground.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import br.com.jalvetec.ambev.rx.checkinoutbackground.api.CheckInOutBackgroundRepository

class PutEnviarCheckInOutUseCase(private val repository: CheckInOutBackgroundRepository) {
    suspend operator fun invoke(dadosJson: String): DadosJsonRetornoPesquisa = repository.postCheckInOut(dadosJson)
}
