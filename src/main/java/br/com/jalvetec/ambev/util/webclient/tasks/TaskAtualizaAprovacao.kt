/*
 * Refreshes the locally stored approvals from the server. onPreExecute shows a loading dialog, and
 * doInBackground posts the user's login and the device date, then checks the reply status and
 * replaces the stored approvals. onPostExecute hides the dialog and hands success and any error
 * message to the calling context.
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

/**
 * The context passed in must implement CallBack_Projeto, or the cast in init throws
 * ClassCastException; mensagem stays empty unless doInBackground fails.
 */
class TaskAtualizaAprovacao(context: Context) : AsyncTask<Void, Void, Boolean>() {

    var context: Context
    var callback: CallBack_Projeto
    var mensagem: String = ""

    init {
        this.context = context
        callback = context as CallBack_Projeto
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()
        Loading.show(context, context.resources.getString(R.string.login_loading_validando))
    }

    override fun doInBackground(vararg p0: Void?): Boolean {
        return try {

            Thread.sleep(200)
            // A missing login throws here and ends in the catch below, returning false.
            var login = Login().retornar(context)!!

            // execute() runs the form POST synchronously, which is why it sits in doInBackground.
            var response = Conexao(context).get(
                EndPoint.url_json_atualizar_aprovacao,
                Util.retornaHashJson("=", String.format("login=%s", login.usuario),
                    String.format("data_celular=%s", FormataData.retornaDataFormat(FormataData.SQLData)))
            ).execute()

            if (response.isSuccessful){
                var dados = response.body()!!

                if (dados.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))

                var msg = dados.mMensagem!!
                // Any status other than 1, including a missing one, fails with the server's own
                // message.
                if (msg.status == null || msg.status!! != 1)
                    throw RuntimeException(msg.mensagem)

                var lista = dados.mLAprovacao!!
                var db = SqliteDataBaseHelper.openDB(context)
                try {
                    var dao = AprovacaoDAOHelper(db)
                    // The table is emptied and then refilled with the received list; finally
                    // closes the database even if an insert throws.
                    dao.deletarTudo()

                    dao.inserir2(lista)
                } finally {
                    SqliteDataBaseHelper.closeDB(db)
                }

                true
            }else{
                throw RuntimeException(APIError.getError(response.code(), context))
            }

        } catch (e: Exception) {
            // Every failure, from HTTP errors to null fields, ends here; the logged text becomes
            // the message passed to the callback.
            mensagem = LogTrace.logCatch(context, context.javaClass, e, false)!!
            false
        }
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        Loading.hide()
        callback.onRetorno_2(result!!, mensagem)
    }
}
