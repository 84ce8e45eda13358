package br.com.jalvetec.ambev.rx.client

import android.app.Application
import br.com.jalvetec.ambev.util.webclient.EndPoint
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the Retrofit services of the rx layer on EndPoint.url. Replies are read with Moshi
 * (@Json models), so every API may be declared with suspend functions.
 */
class HttpClient(app: Application) {

    /**
     * Same timeouts as Retrofit_Client: up to 5 minutes to connect, 50 seconds per read or write.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.MINUTES)
        .readTimeout(50, TimeUnit.SECONDS)
        .writeTimeout(50, TimeUnit.SECONDS)
        .build()

    private val moshi: Moshi = Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * EndPoint.url is read when this client is built.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(EndPoint.url)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
