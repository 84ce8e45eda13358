/*
 * Pulls the server's configuration rows for the logged-in person into the local Configuracao
 * table. Then, when the row of tipo RETORNA_DB_PESSOA has descricao 1, it uploads a local SQLite
 * database file to the server. doInBackground opens one database handle, which every DAO call uses
 * and which the inner finally closes on every path. Any exception, including an HTTP error or a
 * message status other than 1, is logged through LogTrace, its text kept in mensagem, and turned
 * into false. Upload failures return false without touching mensagem, and onPostExecute does
 * nothing with the result.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Configuracao
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskAtualizaTabelaConfiguracao(var context: Context) : AsyncTask<Void, Void, Boolean>() {

    /**
     * Holds the logged error text; only the catch block assigns it, since the val mensagem further
     * down is a separate local.
     */
    var mensagem = ""

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: Void): Boolean? {
        try {
            Thread.sleep(200)
            val db = SqliteDataBaseHelper.openDB(context)
            try {

            // The in-memory login is tried first and the stored Login row is the fallback; with
            // neither, the task ends with false.
            var login = Login().retornar(context)

            if (login == null)
                login = LoginDAOHelper(db).select()

            var conf: Configuracao? = null

            if (login == null)
                return false

            val response = Conexao(context)
                    .get(EndPoint.url_atualiza_configuracao, Util.retornaHashJson("=", String.format("codPessoa=%s", login.codPessoa)))
                    .execute()

            if (!response.isSuccessful)
                throw RuntimeException(APIError.getError(response.code(), context))

            if (response.body()!!.mMensagem == null)
                throw RuntimeException(context.resources.getString(R.string.erro_dados))

            val mensagem = response.body()!!.mMensagem!!

            // A null status is treated like any value other than 1 and fails the call.
            if (mensagem.status == null || mensagem.status != 1)
                throw RuntimeException(mensagem.mensagem)

            val confs = response.body()!!.mLConfiguracao

            // Upserts each row keyed by codConfiguracao: an existing row gets only its descricao
            // replaced, and a new one is inserted whole.
            for (c in confs) {

                if (ConfiguracaoDAOHelper(db).valida(c.codConfiguracao!!))
                    ConfiguracaoDAOHelper(db).update(c.codConfiguracao!!, c.descricao!!)
                else
                    ConfiguracaoDAOHelper(db).insert(c)

            }

            // If several rows have tipo RETORNA_DB_PESSOA, the last one wins, and the comparison
            // is case-sensitive.
            for (c in confs) {
                if (c.tipo.equals("RETORNA_DB_PESSOA", ignoreCase = false)) {
                    conf = c
                }
            }

            if (conf != null) {
                // A descricao that is not an integer throws NumberFormatException, which the outer
                // catch turns into false. Any value other than 1 skips the upload and still
                // returns true.
                var send_db = Integer.parseInt(conf.descricao!!)

                if (send_db == 1) {

                    val file_db2: File?
                    val file_db: File?

                    val builder = MultipartBody.Builder()
                    builder.setType(MultipartBody.FORM)

                    builder.addFormDataPart("codPessoa", login.codPessoa.toString())
                    builder.addFormDataPart("data_celular", FormataData.retornaDataFormat(FormataData.Numerico))

                    file_db2 = SqliteDataBaseHelper.retornaDB_2()
                    file_db = SqliteDataBaseHelper.retornaDB()

                    var file: File? = null

                    // The file from retornaDB_2 takes priority; with neither file present, nothing
                    // is sent and the task still succeeds.
                    if (file_db2.isFile)
                        file = file_db2
                    else if (file_db.isFile)
                        file = file_db

                    Log.e("FILE_DB", "CHEGOU AQUI")

                    if (file != null) {
                        Log.e("FILE_DB", "PASSOU")
                        // The part's file name joins the numeric phone date and codPessoa, so for
                        // codPessoa 42 it ends in _42.db.
                        builder.addFormDataPart("files[]", FormataData.retornaDataFormat(FormataData.Numerico) + "_" + login.codPessoa + ".db", RequestBody.create(MediaType.parse("db"), file))

                        val responseF = Conexao(context)
                                .file(EndPoint.url_enviar_arquivo_db, builder.build())
                                .execute()

                        if (!responseF.isSuccessful)
                            return false

                        if (responseF.body()!!.mMensagem == null)
                            return false

                        val mensagemArquivo = responseF.body()!!.mMensagem!!

                        if (mensagemArquivo.status == null || mensagemArquivo.status != 1)
                            return false
                    }
                }

            }

            return true
            } finally {
                SqliteDataBaseHelper.closeDB(db)
            }
        } catch (ex: Exception) {
            mensagem = LogTrace.logCatch(context, context.javaClass, ex, false)
            return false
        }

    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        // Fazendo Nada
    }
}
