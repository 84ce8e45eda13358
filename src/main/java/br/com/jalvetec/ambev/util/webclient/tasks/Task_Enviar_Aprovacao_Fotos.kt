/*
 * Sends one edited approval to the server and, once the server accepts it, writes the same change
 * to the local approval table. The task is created from the approval dialog fragment, which must
 * also implement CallBack_Projeto and receives the result through onRetorno_2. The fragment's
 * Android context is needed in every step, so the fragment must stay attached while the task runs.
 * Only the first argument passed to execute is used.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.aprovacaofotos.fragmento.FragmentoDialogoAprovacao
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AprovacaoDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.google.gson.Gson

class Task_Enviar_Aprovacao_Fotos(context: FragmentoDialogoAprovacao) : AsyncTask<AprovacaoNew, Void, Boolean>() {

    var context: FragmentoDialogoAprovacao
    var mensagem: String
    var callback: CallBack_Projeto

    init {
        mensagem = ""
        // The cast fails at construction if the fragment does not implement CallBack_Projeto.
        callback = context as CallBack_Projeto
        this.context = context
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()
        Loading.show(this.context.context!!, context.resources.getString(R.string.loading_enviando_dados))
    }

    override fun doInBackground(vararg aprovacao: AprovacaoNew?): Boolean? {
        return try {

            Thread.sleep(200)

            // The login supplies the person, route, BU, sub-BU and profile codes sent with the
            // approval.
            val login = Login().retornar(context.context!!)!!

            // Any extra arguments after the first are ignored.
            val jSonAprovacao = Gson().toJson(aprovacao[0])

            // The whole approval goes as JSON text in the dadosJson parameter, beside the login
            // codes and the device date.
            val call = Conexao(this.context.context!!)
                    .get(EndPoint.url_json_enviar_aprovacao, Util.retornaHashJson("=",
                            java.lang.String.format("dadosJson=%s", jSonAprovacao),
                            java.lang.String.format("codPessoa=%s", login.codPessoa),
                            java.lang.String.format("codRota=%s", login.codRota),
                            java.lang.String.format("codBu=%s", login.codBU),
                            java.lang.String.format("codSubBu=%s", login.codSubBU),
                            java.lang.String.format("codPerfil=%s", login.codPerfil),
                            java.lang.String.format("data_celular=%s", FormataData.retornaDataFormat(FormataData.SQLData))))

            val resposta = call.execute()

            if (resposta.isSuccessful) {
                val dadosJson = resposta.body()
                val mMensagem = dadosJson!!.mMensagem!!

                // Only status 1 is accepted; otherwise the server's message becomes the error.
                if (mMensagem.status == null || mMensagem.status != 1) {
                    throw RuntimeException(mMensagem.mensagem)
                }

                // The local record changes only after the server accepts it, so a rejected or
                // failed send leaves local data as it was.
                val dbHelper = SqliteDataBaseHelper.openDB(this.context.context!!)
                try {
                    val aprovacaoDAOHelper = AprovacaoDAOHelper(dbHelper)
                    aprovacaoDAOHelper.update(aprovacao[0]!!)
                } finally {
                    SqliteDataBaseHelper.closeDB(dbHelper)
                }

                mensagem = mMensagem.mensagem!!

                true
            } else {
                // A non-2xx response gets its message from APIError using the HTTP code.
                throw RuntimeException(APIError.getError(resposta.code(), this.context.context!!))
            }

        } catch (ex: Exception) {
            // Any exception makes the result false, with the message returned by LogTrace.
            mensagem = LogTrace.logCatch(this.context.context!!, this.context.javaClass, ex, false)
            false
        }
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
        Loading.hide()
        // The flag is never null here, since doInBackground returns true or false on every path.
        callback.onRetorno_2(aBoolean!!, mensagem)
    }
}
