package br.com.jalvetec.ambev.util.webclient.retrofit.interface_client

import br.com.jalvetec.ambev.regras.model.DadosJson
import java.util.HashMap
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface Mobile_Client {

    /**
     * Metodo post suportado pelo Retrofit, passando a url do servidor e um Hashmap de filtros,
     * retornando um DadosJson com os resultados implementados
     * @param url Url de serviço do servidor
     * @param data Hashmap com os dados de parâmetros da url
     * @return Retorna um call com um DadosJson de retorno
     */
    @FormUrlEncoded
    @POST
    fun post(@Url url: String, @FieldMap data: HashMap<String, String>): Call<DadosJson>

    @POST
    @Streaming
    fun post(@Url url: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun sendJson(@Url url: String, @Field("dadosJson") json: String): Call<DadosJson>

    /**
     * Metodo post suportado pelo Retrofit, passando a url do servidor e objeto de conteudo RequestBody,
     * retornando um DadosJson com os resultados implementados
     * @param url Url de serviço do servidor
     * @param files Conteudo RequestBody enviado no corpo da requisição
     * @return Retorna um call com um DadosJson de retorno
     */
    @POST
    fun sendFile(@Url url: String, @Body files: RequestBody): Call<DadosJson>

    @FormUrlEncoded
    @POST
    fun downloadFileUrl(@Url url: String, @Field("nomeArquivo") nomeArquivo: String): Call<ResponseBody>
}
