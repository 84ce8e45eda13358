/*
 * Wraps the repository's postFile call as an invokable suspend function; the request body passes
 * through unchanged and repository exceptions propagate uncaught.
 */
package br.com.jalvetec.ambev.rx.enviardados.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import br.com.jalvetec.ambev.rx.enviardados.api.EnviarDadosRepository
import okhttp3.RequestBody

class PostFileUseCase(private val repository: EnviarDadosRepository) {
    suspend operator fun invoke(file: RequestBody): DadosJsonRetornoPesquisa = repository.postFile(
        file = file
    )
}
