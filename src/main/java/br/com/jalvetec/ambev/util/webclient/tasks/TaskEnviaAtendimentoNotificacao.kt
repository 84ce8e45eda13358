/*
 * Sends the locally stored notification records to the server, saves the call details it returns,
 * then notifies the app through a broadcast. doInBackground reads the records with
 * AtendimentoDAOHelper.selectNotificacao and sends them as JSON together with the logged-in
 * codPessoa. On a status of 1 it inserts each returned detail through the same DAO before the
 * database is closed. Any exception is logged into mensagem and the task yields false, so
 * onPostExecute broadcasts only after a confirmed success.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.content.Intent
import android.os.AsyncTask

import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.google.gson.Gson

class TaskEnviaAtendimentoNotificacao(var context: Context) : AsyncTask<Long, Void, Boolean>() {

    /**
     * Holds the logged error text when a run fails and stays empty otherwise.
     */
    var mensagem = ""
    override fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()
    }

    override fun doInBackground(vararg params: Long?): Boolean {
        try {
            Thread.sleep(200)

            val login = Login().retornar(context)

            val sqLiteDatabase = SqliteDataBaseHelper.openDB(context)
            // This finally closes the database on every exit below, including the early false
            // returns and any thrown error.
            try {
            val atendimentoDAOHelper = AtendimentoDAOHelper(sqLiteDatabase)
            val list = atendimentoDAOHelper.selectNotificacao()

            // With nothing pending, no request is sent and no broadcast follows.
            if (list == null || list.isEmpty()) return false

            val dadosJson = Gson().toJson(list)

            // The whole list travels as one dadosJson parameter, built by Util.retornaHashJson
            // from "key=value" strings split on "=".
            val call = Conexao(context).get(
                    EndPoint.url_envia_chamado_notificacao,
                    Util.retornaHashJson("=",
                            String.format("codPessoa=%s", login!!.codPessoa),
                            String.format("dadosJson=%s", dadosJson)))

            val response = call.execute()
            if (!response.isSuccessful) {
                throw RuntimeException(APIError.getError(response.code(), context))
            } else {
                if (response.body()!!.mMensagem == null) {
                    return false
                }
                // Only status 1 counts as success; a null or any other status returns false
                // without writing anything.
                if (response.body()!!.mMensagem!!.status != null && response.body()!!.mMensagem!!.status!! == 1) {
                    for (detalhe in response.body()!!.mLAtendimentoChamadoDetalhe) {
                        atendimentoDAOHelper.insert(detalhe)
                    }
                    return true
                }
                return false
            }
            } finally {
                SqliteDataBaseHelper.closeDB(sqLiteDatabase)
            }

        } catch (e: Exception) {
            mensagem = LogTrace.logCatch(context, context::class.java, e, false)
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Loading.hide()
        if (result) {
            // Receivers of mBroadCast get Data "CHAMADO" and DataValue 1.
            context.sendBroadcast(Intent().setAction(AppCompatProjeto.mBroadCast)
                    .putExtra("Data", "CHAMADO")
                    .putExtra("DataValue", 1))
        }
    }

}
