/*
 * Downloads the Efetividade list for the login passed to execute and replaces the local table with
 * it, showing a loading dialog while it works. The AsyncTask lifecycle sets the order:
 * onPreExecute shows the dialog on the UI thread, and doInBackground makes the request, checks the
 * returned message and rewrites the table. onPostExecute then hides the dialog and reports to the
 * context. Any failure becomes alert text in mMensagemAlerta, which onPostExecute hands to the
 * callback.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Efetividade
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.EfetividadeDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallbackTask

class TaskEfetividade(private val mContext: Context): AsyncTask<String, Void, Boolean>() {
    /**
     * The cast runs at construction, so a Context that does not implement OnCallbackTask throws
     * ClassCastException before the task can be executed.
     */
    private val callback: OnCallbackTask = mContext as OnCallbackTask
    /**
     * Kept as a field so the finally block can close it; it is still null when the failure happens
     * before the database is opened.
     */
    private var db: SQLiteDatabase? = null
    private var mMensagem: MensagemJson? = null
    private var mMensagemAlerta: String? = null
    private var mEfetividade: ArrayList<Efetividade>? = null
    private var mLogin: Login? = null

    //============================================================================================//

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.show(mContext, mContext.resources.getString(R.string.efetividade_sistema))
    }

    //============================================================================================//

    override fun doInBackground(vararg valores: String?): Boolean {
        try{
            //==================================================================================//
            //conexão
            val response = Conexao(mContext)
                .get(EndPoint.url_atualiza_efetividade,
                    Util.retornaHashJson("=", String.format("login=%s", valores[0])), mContext)
                .execute()

            //executa processamento se não tiver erros
            if (response.isSuccessful) {
                // A successful HTTP status is not enough: a body without mMensagem counts as bad
                // data, and a null body fails on the !! and is caught below.
                if (response.body()!!.mMensagem == null)
                    throw RuntimeException(mContext.resources.getString(R.string.erro_dados))

                //geração dos dados
                mMensagem = response.body()!!.mMensagem
                mEfetividade = response.body()!!.mLEfetividade

                //conferência se retornou sucesso
                if (mMensagem!!.status == null || mMensagem!!.status != 1)
                    // Only status exactly 1 passes; for example, status 0 throws with the text "0"
                    // and a missing status throws with "null", which then becomes the alert text.
                    throw RuntimeException(mMensagem!!.status.toString())

                //====================================================================================//
                //sucesso sem transações
                db = SqliteDataBaseHelper.openDB(mContext)
                val efetividadeHelper = EfetividadeDAOHelper(db!!)
                efetividadeHelper.deletar()
                // A null list in the response throws here and is caught, so the task returns
                // false.
                efetividadeHelper.inserir(mEfetividade!!, mContext)

                return true

            }
            else throw RuntimeException(APIError.getError(response.code(), mContext))
        }
        catch (e: Exception){
            // The text returned by LogTrace is what onPostExecute passes to the failure callback.
            mMensagemAlerta = LogTrace.logCatch(mContext, this.javaClass, e, false)
        }
        finally {
            // Finally also runs after return true, so the database is closed on both the success
            // and the failure path.
            SqliteDataBaseHelper.closeDB(db)
        }

        return false
    }

    //============================================================================================//

    override fun onPostExecute(aBoolean: Boolean) {
        super.onPostExecute(aBoolean)
        Loading.hide()
        if(aBoolean)
            // Success uses the no-argument onRetorno, and failure uses the overload that carries
            // false and the alert text.
            callback.onRetorno()
        else
            callback.onRetorno(aBoolean, mMensagemAlerta)
    }


}//final da classe
