package br.com.jalvetec.ambev.rx.enviardados.api

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface EnviarDadosAPI {

    /**
     * One photo per call, as a multipart body (codRoteiro, data_celular, files[]).
     */
    @POST("img/salva_foto.php")
    suspend fun postFile(@Body file: RequestBody): DadosJsonRetornoPesquisa

    /**
     * The survey as a multipart body (dadosJson, codRoteiro, codPessoa).
     */
    @POST("mobile/m_retrofit_sinc/salva_dados/salva_dados_json.php")
    suspend fun putDadosPesquisa(@Body dados: RequestBody): DadosJsonRetornoPesquisa
}
