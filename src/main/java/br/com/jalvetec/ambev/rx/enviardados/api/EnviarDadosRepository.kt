package br.com.jalvetec.ambev.rx.enviardados.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import okhttp3.RequestBody

class EnviarDadosRepository(private val api: EnviarDadosAPI) {

    /**
     * Network and HTTP failures reach the caller unchanged.
     */
    suspend fun postFile(file: RequestBody): DadosJsonRetornoPesquisa {
        return api.postFile(file)
    }

    suspend fun putDadosPesquisa(dados: RequestBody): DadosJsonRetornoPesquisa {
        return api.putDadosPesquisa(dados)
    }
}
