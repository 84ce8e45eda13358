/*
 * Sends a list of routes for one team member to the server and then refreshes that member's local
 * effectiveness records from the reply. The supervisor's code comes from the stored login and the
 * member's code from the constructor, and both go with the JSON-encoded list. Each failure is
 * turned into an exception whose logged text becomes mensagem. onPostExecute then reports true or
 * false to the context, which must implement OnCallbackTask.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.EfetividadeDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallbackTask

import com.google.gson.Gson

class TaskMinhaEquipeEnvioAdicionarLojas(private val context: Context, private val codPessoa: Int?) : AsyncTask<ArrayList<Roteiro>, Void, Boolean>() {
    private val callback: OnCallbackTask
    private var mensagem: String? = null

    init {
        this.callback = context as OnCallbackTask
    }

    override fun onPreExecute() {
        super.onPreExecute()

        Loading.hide()
        Loading.show(context, context.resources.getString(R.string.loading_enviando_dados))
    }

    /**
     * Only the first list passed to execute is sent.
     */
    override fun doInBackground(vararg arrayLists: ArrayList<Roteiro>): Boolean? {
        try {
            Thread.sleep(200)

            val mRoteiro = arrayLists[0]
            // A missing stored login makes login!! throw, so the task returns false.
            val login = Login().retornar(context)
            val gson = Gson()
            val json = gson.toJson(mRoteiro)
            val call = Conexao(context).get(
                EndPoint.url_adicionar_lojas_promotor,
                Util.retornaHashJsonRoteiro(
                    String.format("codSuperior=%1\$s", login!!.codPessoa),
                    String.format("codPessoa=%1\$s", codPessoa),
                    String.format("dadosJson=%1\$s", json)
                ),
                context
            )

            val response = call.execute()

            if (!response.isSuccessful) {
                throw RuntimeException(APIError.getError(response.code(), context))
            } else {
                if (response.body()!!.mMensagem == null) {
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))
                }

                val mMensagem = response.body()!!.mMensagem!!
                val status = mMensagem.status
                // Any status other than 1 uses the server's own message as the exception text.
                if (status == null || status.toInt() != 1) {
                    throw RuntimeException(mMensagem.mensagem)
                }

                // This success message is overwritten by the logged error if the database step
                // below throws.
                mensagem = mMensagem.mensagem

                val mSQLiteDatabase = SqliteDataBaseHelper.openDB(context)
                try {
                    val mEfetividadeDAO = EfetividadeDAOHelper(mSQLiteDatabase)

                    // Each returned record first removes any stored row with the same store and
                    // promoter, so sending a store again replaces its record instead of
                    // duplicating it. A null list throws here.
                    for (mEfetividade in response.body()!!.mLEfetividade!!) {
                        mEfetividadeDAO.deletarExiste(mEfetividade.codLoja, mEfetividade.codPromotor)
                    }

                    mEfetividadeDAO.inserir(response.body()!!.mLEfetividade, context)
                } finally {
                    mSQLiteDatabase.close()
                }
            }

            return true
        } catch (e: Exception) {
            mensagem = LogTrace.logCatch(context, context.javaClass, e, false)
            return false
        }

    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)

        Loading.hide()
        // Both paths of doInBackground return a non-null value, so the !! holds.
        callback.onRetorno(aBoolean!!, mensagem)
    }

}
