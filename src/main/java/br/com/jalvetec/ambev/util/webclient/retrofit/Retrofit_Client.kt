package br.com.jalvetec.ambev.util.webclient.retrofit

import br.com.jalvetec.ambev.util.webclient.EndPoint
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/*********************************************************************************************************************************
* **********Classe Retrofit_Client
* **********
* ********** Classe base responsavel por fazer a comunicaçao com Webservice WEB via Retrofit
* ********** usar getClient(Class<?> service) para criar o serviço sobre o enderço da URL principal
* ********** Exemplo de uso na classe Conexao
* **********
****************************************************************************************************************************/

open class Retrofit_Client {

    /*
        *Conexao retrofit
     */
    private var mConexao: Retrofit? = null

    /**
     * Connecting may take up to 5 minutes, while each read or write is capped at 50 seconds.
     */
    fun httpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build();
    }

    /* Metodo para retornar a conexao base do servidor
     */
    fun getClient(service: Class<*>): Any {
        // EndPoint.url is read only once per instance; later changes to it do not affect a client
        // already built.
        if (mConexao == null) {
            mConexao = Retrofit.Builder()
                .baseUrl(EndPoint.url)
                .client(httpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        }
        // create returns a new proxy on every call.
        return mConexao!!.create(service)
    }


}
