/*
 * Fetches from the server the stores on a promoter's route for the given codUf, codCidade and
 * codBandeira, and hands the list to the calling screen. The Context passed in must implement
 * OnCallbackTask, since the constructor casts it. onPreExecute shows a loading dialog.
 * onPostExecute hides it, then calls onRetorno with the route list and 1 on success, or with false
 * and the logged error text on failure.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallbackTask

import java.util.ArrayList

class TaskBuscarLojasRoteiroPromotor(private val mContext: Context)
    : AsyncTask<Int, Void, Boolean>()  {

    private val callback: OnCallbackTask = mContext as OnCallbackTask
    private var mMensagemAlerta: String? = null
    private var mMensagem: MensagemJson? = null
    private var mRoteiro: ArrayList<Roteiro>? = null
    private var db: SQLiteDatabase? = null

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.show(mContext, mContext.resources.getString(R.string.lojas_sistema))
    }

    override fun doInBackground(vararg params: Int?): Boolean {

        try {
            // params are read by position: [0] codUf, [1] codCidade, [2] codBandeira. With fewer
            // than three values the index throws, and the task fails through the catch.
            val response = Conexao(mContext)
                    .get(EndPoint.url_buscar_lojas_roteiro_promotor,
                            Util.retornaHashJsonRoteiro(String.format("codUf=%s", params[0]),
                                    String.format("codCidade=%s", params[1]),
                                    String.format("codBandeira=%s", params[2])),
                    mContext)
                    .execute()

            if (!response.isSuccessful) {
                val erro = APIError.getError(response.code(), mContext)
                throw RuntimeException(erro)
            }

            if (response.body()!!.mMensagem == null) {
                throw RuntimeException(mContext.resources.getString(R.string.erro_dados))
            }

            mMensagem = response.body()!!.mMensagem
            mRoteiro = response.body()!!.mLRoteiro

            // A status that is null or not 1 becomes an exception carrying the server's text, so
            // that text reaches the callback through mMensagemAlerta.
            if (mMensagem!!.status == null || mMensagem!!.status != 1) {
                throw Exception(mMensagem!!.mensagem)
            } else {
                return true
            }

        } catch (e: Exception) {
            mMensagemAlerta = LogTrace.logCatch(mContext, javaClass, e, false)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }

        return false
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)

        Loading.hide()

        // doInBackground never returns null, so this !! cannot fail here.
        if (aBoolean!!)
            callback.onRetorno(mRoteiro, 1)
        else
            callback.onRetorno(aBoolean, mMensagemAlerta)

    }

}
