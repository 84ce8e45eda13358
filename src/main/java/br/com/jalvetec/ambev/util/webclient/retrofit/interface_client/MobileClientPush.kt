/*
 * Declares a Retrofit service that posts a Push object as JSON to chat.php and returns the raw
 * JSON reply.
 */
package br.com.jalvetec.ambev.util.webclient.retrofit.interface_client

import br.com.jalvetec.ambev.regras.model.Push
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface MobileClientPush {
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("chat.php")
    fun getPush(@Body body: Push) : Call<JsonElement>

}
