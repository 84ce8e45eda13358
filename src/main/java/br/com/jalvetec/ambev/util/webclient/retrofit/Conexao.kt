package br.com.jalvetec.ambev.util.webclient.retrofit

import android.content.Context
import br.com.jalvetec.ambev.regras.model.DadosJson
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.Mobile_Client
import java.util.HashMap
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Each instance lazily builds its own Retrofit on its first request, so creating a new Conexao per
 * call also builds a new OkHttpClient.
 */
class Conexao(val context: Context) : Retrofit_Client() {

    /**
     * Requisição Post na plataforma Retrofit passando a url do serviço e o Hashmap de dados de envio.
     * Retorno um call com um objeto contendo os dados de retorno do Hashmap
     *
     * @param url Url do serviço que receberá o Hashmap como parâmetro
     * @param data Hashmap com os dados de envio para o servidor
     * @return Instancia Call com um objeto DadosJson como retorno do Hashmap
     */
    fun get(url: String, data: HashMap<String, String>): Call<DadosJson> {
        // getClient returns Any; the cast holds only because the same interface class is passed
        // in.
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        return conexao.post(url, data)
    }


    /**
     * Requisição Post na plataforma Retrofit passando a url do serviço, Hashmap de dados de envio, Contexto de trabalho.
     * Retorno um call com um objeto contendo os dados de retorno do Hashmap
     *
     * @param url Url do serviço que receberá o Hashmap como parâmetro
     * @param data Hashmap com os dados de envio para o servidor
     * @param context Contexto de trabalho (não utilizado na requisição)
     * @return Instancia Call com um objeto DadosJson como retorno do Hashmap
     */
    fun get(url: String, data: HashMap<String, String>, context: Context): Call<DadosJson> {
        // The context parameter shadows the property and is not sent; the request matches the
        // two-argument overload.
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        return conexao.post(url, data)
    }

    /**
     * Requisição Post na plataforma Retrofit passando apenas a url do serviço.
     * Retorno um call com o corpo bruto da resposta
     *
     * @param url Url do serviço
     * @return Instancia Call com um ResponseBody como retorno
     */
    fun get(url: String): Call<ResponseBody> {
        // No request body is sent. The response is streamed, so the caller must read and close the
        // ResponseBody.
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        return conexao.post(url)
    }

    /**
     * Requisição Post na plataforma Retrofit passando a url do serviço e um RequestBody.
     *
     * @param url Url do serviço que receberá o arquivo
     * @param body Conteudo RequestBody a ser enviado
     * @return Instancia Call com um objeto DadosJson como retorno
     */
    fun file(url: String, body: RequestBody): Call<DadosJson> {
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        return conexao.sendFile(url, body)
    }

    /**
     * Requisição Post na plataforma Retrofit passando a url do serviço e o nome do arquivo a baixar.
     *
     * @param url Url do serviço de download
     * @param nome_arquivo Nome do arquivo solicitado ao servidor
     * @return Instancia Call com um ResponseBody contendo o arquivo
     */
    fun download(url: String, nome_arquivo:String): Call<ResponseBody> {
        // nome_arquivo goes as form field nomeArquivo; this call is not streamed, so Retrofit
        // buffers the whole file in memory.
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        return conexao.downloadFileUrl(url,nome_arquivo)
    }

    /**
     * Requisição Post na plataforma Retrofit passando a url do serviço e um RequestBody.
     *
     * @param url Url do serviço que receberá o arquivo
     * @param body Conteudo RequestBody a ser enviado
     * @return Instancia Call com um objeto DadosJson como retorno
     */
    @Throws(Exception::class)
    fun sendFile(url: String?, body: RequestBody?): Call<DadosJson> {
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        // A null url or body throws NullPointerException here, before any request is made.
        return conexao.sendFile(url!!, body!!)
    }

    /**
     * Requisição Post na plataforma Retrofit passando a url do serviço, o Json de envio, Contexto de trabalho.
     *
     * @param url Url do serviço que receberá o Json como parâmetro
     * @param json Dados em forma de Json enviados no campo dadosJson
     * @param context Contexto de trabalho (não utilizado na requisição)
     * @return Instancia Call com um objeto DadosJson como retorno
     */
    @Throws(Exception::class)
    fun sendJson(url: String, json: String, context: Context): Call<DadosJson> {
        // The JSON string is form-encoded into a single dadosJson field, not sent as a JSON body.
        val conexao: Mobile_Client = getClient(Mobile_Client::class.java) as Mobile_Client
        return conexao.sendJson(url, json)
    }

}
