/*
 * Forwards each call to the injected ConfiguracaoAPI unchanged, so use cases depend on this class
 * instead of on the Retrofit interface.
 */
package br.com.jalvetec.ambev.rx.configuracao.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import okhttp3.RequestBody

class ConfiguracaoRepository(private val api: ConfiguracaoAPI) {

    suspend fun getConfiguracao(codPessoa: String): DadosJsonNew {
        return api.getConfiguracao(codPessoa)
    }

    suspend fun postDb(file: RequestBody): DadosJsonNew {
        return api.postDb(file)
    }
}
