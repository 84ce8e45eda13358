/*
 * Uploads a request body through the repository's postDb call and returns its DadosJsonNew reply
 * unchanged.
 */
package br.com.jalvetec.ambev.rx.configuracao.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.configuracao.api.ConfiguracaoRepository
import okhttp3.RequestBody

class PostDbUseCase(
    private val repository: ConfiguracaoRepository
) {

    suspend fun invoke(file: RequestBody): DadosJsonNew = repository.postDb(file)
}
