/*
 * Refreshes the locally stored departments, calls and call details from the server. onPreExecute
 * shows a loading dialog. doInBackground posts the user's login, requires a reply status of 1,
 * then clears the local data and inserts the three received lists. onPostExecute hides the dialog
 * and reports success and any error message to the calling context.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

class TaskAtualizaChamado : AsyncTask<Void, Void, Boolean> {

    var context: Context
    var callback: CallBack_Projeto
    var mensagem: String = ""

    /**
     * The context must implement CallBack_Projeto, or this cast throws ClassCastException at
     * construction.
     */
    constructor(context: Context) : super() {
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
            // A missing login throws here and is caught below, so the task returns false.
            var login = Login().retornar(context)!!

            // Only the login is sent, and execute() blocks until the reply arrives, so this call
            // must stay on the background thread.
            var response = Conexao(context).get(
                EndPoint.url_atualiza_atendimento_chamado,
                Util.retornaHashJson("=", String.format("login=%s", login.usuario))
            ).execute()

            if (response.isSuccessful){
                var dados = response.body()!!

                if (dados.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))

                var msg = dados.mMensagem!!
                // Any status other than 1, including a missing one, aborts with the server's
                // message.
                if (msg.status == null || msg.status!! != 1)
                    throw RuntimeException(msg.mensagem)

                var db = SqliteDataBaseHelper.openDB(context)
                try {
                var dao = AtendimentoDAOHelper(db)
                // The data is cleared once, then the lists are inserted in order: departments,
                // calls, call details.
                dao.deletarTudo()

                var mLDepartamento = dados.mLDepartamento
                var mLAtendimentoChamado = dados.mLAtendimentoChamado
                var mLAtendimentoChamadoDetalhe = dados.mLAtendimentoChamadoDetalhe

                dao.inserir(mLDepartamento,context)
                dao.inserir(mLAtendimentoChamado,context)
                dao.inserir(mLAtendimentoChamadoDetalhe,context)

                } finally {
                    // Closed in finally so the database is released even when an insert throws.
                    SqliteDataBaseHelper.closeDB(db)
                }

                true
            }else{
                throw RuntimeException(APIError.getError(response.code(), context))
            }

        } catch (e: Exception) {
            // HTTP errors, null fields and database failures all end here; the logged text becomes
            // the callback message.
            mensagem = LogTrace.logCatch(context, context.javaClass, e, false)!!
            false
        }
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        Loading.hide()
        // result is never null here, because doInBackground returns true or false on every path.
        callback.onRetorno_2(result!!, mensagem)
    }
}
