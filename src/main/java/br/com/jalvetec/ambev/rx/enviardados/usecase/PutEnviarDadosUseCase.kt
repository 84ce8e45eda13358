/*
 * Invokable suspend wrapper over putDadosPesquisa that forwards the request body untouched and
 * returns the repository's DadosJsonRetornoPesquisa, letting any exception propagate.
 */
package br.com.jalvetec.ambev.rx.enviardados.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import br.com.jalvetec.ambev.rx.enviardados.api.EnviarDadosRepository
import okhttp3.RequestBody

class PutEnviarDadosUseCase(private val repository: EnviarDadosRepository) {
    suspend operator fun invoke(dados : RequestBody): DadosJsonRetornoPesquisa = repository.putDadosPesquisa(
        dados = dados
    )
}
