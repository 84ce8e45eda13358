/*
 * Tells the server that a library item was read and, once the server confirms, updates that item
 * locally. The item code comes in as the first parameter and is sent with the logged-in codPessoa
 * and codSubBU. The local database is opened only after a status of 1, so a refused or failed call
 * leaves local data untouched. Errors are logged into mensagem and give false.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.BibliotecaDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

class TaskEnviaBibliotecaLido(var context: Context) : AsyncTask<Int, Void, Boolean>() {

    var mensagem = ""

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * params[0] must hold the codBiblioteca; a missing login throws on the !! and ends in the
     * catch.
     */
    override fun doInBackground(vararg params: Int?): Boolean? {
        try {
            Thread.sleep(200)

            val login = Login().retornar(context)

            val call = Conexao(context).get(EndPoint.url_envia_biblioteca_lido,
                    Util.retornaHashJson("=",
                            String.format("codBiblioteca=%s", params[0]),
                            String.format("codPessoa=%s", login!!.codPessoa),
                            String.format("codSubBu=%s", login.codSubBU)))

            val response = call.execute()
            // An HTTP failure, a missing mMensagem or any status other than 1 all lead to the
            // false at the end.
            if (!response.isSuccessful) return false
            if (response.body()!!.mMensagem == null) return false
            if (response.body()!!.mMensagem!!.status != null
                    && response.body()!!.mMensagem!!.status!! == 1) {

                val sqLiteDatabase = SqliteDataBaseHelper.openDB(context)
                try {
                    val bibliotecaDaoHelper = BibliotecaDAOHelper(sqLiteDatabase)
                    bibliotecaDaoHelper.update(params[0])
                } finally {
                    // Closing in finally releases the database even when the update throws, before
                    // the exception reaches the catch.
                    SqliteDataBaseHelper.closeDB(sqLiteDatabase)
                }

                return true
            }
        } catch (e: Exception) {
            mensagem = LogTrace.logCatch(context, context::class.java, e, false)
            onCancelled()
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
    }

}
