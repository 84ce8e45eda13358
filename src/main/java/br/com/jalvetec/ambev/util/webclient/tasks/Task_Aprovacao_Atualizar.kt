/*
 * Downloads the approval list for the logged-in user and replaces the local approval table with
 * it, then reports the outcome to the hosting screen. onPreExecute shows a loading dialog,
 * doInBackground runs the blocking request and database write, and onPostExecute hides the dialog
 * and calls onRetorno_3 with the success flag and message. The message is filled in the background
 * step and read only after it ends.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AprovacaoDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

class Task_Aprovacao_Atualizar(private val context: Context) : AsyncTask<String, Void, Boolean>() {

    var mensagem: String
    var callback: CallBack_Projeto

    init {
        mensagem = ""
        // The context must implement CallBack_Projeto, or the cast throws when the task is built.
        callback = context as CallBack_Projeto
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // Hiding first means a dialog left open by an earlier task is replaced, not stacked.
        Loading.hide()
        Loading.show(context, context.resources.getString(R.string.loading_enviando_dados))
    }

    override fun doInBackground(vararg params: String): Boolean? {
        return try {

            Thread.sleep(200)

            // With no saved login the assertion throws, which the catch below turns into a false
            // result.
            val login = Login().retornar(context)!!

            val call = Conexao(context)
                    .get(EndPoint.url_json_atualizar_aprovacao, Util.retornaHashJson("=",
                            java.lang.String.format("login=%s", login.usuario),
                            java.lang.String.format("data_celular=%s", FormataData.retornaDataFormat(FormataData.SQLData))))

            val resposta = call.execute()

            // A non-2xx HTTP response becomes an exception whose text APIError picks from the
            // status code.
            if (!resposta.isSuccessful) {
                throw RuntimeException(APIError.getError(resposta.code(), context))
            }

            val mMensagem = resposta.body()!!.mMensagem!!
            val listaAprovacao = resposta.body()!!.mLAprovacao!!

            // Only status 1 counts as success; null or any other value fails with the server's
            // message.
            if (mMensagem.status == null || mMensagem.status != 1) {
                throw RuntimeException(mMensagem.mensagem)
            }

            // An empty list leaves the stored approvals as they are. Otherwise every row is
            // deleted and then the new list inserted, and finally closes the database even if the
            // insert throws.
            if (listaAprovacao.isNotEmpty()) {

                val dbHelper = SqliteDataBaseHelper.openDB(context)
                try {
                    val aprovacaoDAOHelper = AprovacaoDAOHelper(dbHelper)
                    aprovacaoDAOHelper.deletarTudo()
                    aprovacaoDAOHelper.inserir2(listaAprovacao)
                } finally {
                    SqliteDataBaseHelper.closeDB(dbHelper)
                }
            }

            mensagem = mMensagem.mensagem!!

            true
        } catch (ex: Exception) {
            // Every failure above ends here: LogTrace supplies the message and the result is
            // false.
            mensagem = LogTrace.logCatch(context, context.javaClass, ex, false)
            false
        }
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
        Loading.hide()
        // The assertion holds because doInBackground returns true or false on every path.
        callback.onRetorno_3(aBoolean!!, mensagem)
    }
}
