/*
 * Sends one push payload to a separate push service through Retrofit. The base URL is built from a
 * string resource, and the request is queued asynchronously. No caller is notified of the outcome.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import br.com.jalvetec.ambev.util.webclient.EndPoint
import android.content.Context
import android.os.AsyncTask
import android.util.Log

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Push
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.MobileClientPush

import com.google.gson.JsonElement

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TaskPush(val context: Context): AsyncTask<Push, Void, Boolean>() {

    val mensagem : String? = null

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Returns true as soon as the request is queued, because delivery finishes later on Retrofit's
     * own thread. It returns false only when building or queueing throws.
     */
    override fun doInBackground(vararg pushes: Push?): Boolean {
        try {
            Thread.sleep(200)

            // A new Retrofit instance is built on each run, using Gson to serialize the Push
            // argument.
            val retrofit = Retrofit.Builder()
                    .baseUrl(EndPoint.portal(context?.resources?.getString(R.string.url_push)!!))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            val mobileClient = retrofit.create(MobileClientPush::class.java)
            val call = mobileClient.getPush(pushes[0]!!)

            // If getPush gives null, nothing is sent, but true is still returned.
            if (call != null) {
                call.enqueue(object : Callback<JsonElement> {
                    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                        response.isSuccessful()
                    }

                    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                        // A network failure is only logged and does not change the task's result.
                        Log.i("deu merda", "deu merda" + t.message)
                    }
                })
            }

            return true
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
    }
}
