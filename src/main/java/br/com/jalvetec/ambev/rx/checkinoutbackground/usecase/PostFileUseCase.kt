/*
 * Forwards a multipart request body to the repository's postFile and returns the parsed reply,
 * callable directly as a function.
 */
package br.com.jalvetec.ambev.rx.checkinoutbackground.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import br.com.jalvetec.ambev.rx.enviardados.api.EnviarDadosRepository

import okhttp3.RequestBody

class PostFileUseCase(private val repository: EnviarDadosRepository) {
    suspend operator fun invoke(file: RequestBody): DadosJsonRetornoPesquisa = repository.postFile(file)
}
