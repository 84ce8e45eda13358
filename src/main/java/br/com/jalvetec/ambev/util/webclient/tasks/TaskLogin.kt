/*
 * Runs a login request off the UI thread and, when the server accepts it, replaces the locally
 * stored login and loads the reference data that came with it into SQLite. onPreExecute shows a
 * loading dialog, and doInBackground does the request and database work, leaving any text for the
 * user in mensagem. onPostExecute closes the dialog and hands the result and mensagem to the
 * creating context. The order of steps is fixed by AsyncTask. Any exception during the work also
 * clears the stored login through erro().
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.DadosJson
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BandeiraUfCidadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BlackListAppDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.JustificativaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RedeLojaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.VersaoAppDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import retrofit2.Call

/**
 * The context must implement CallBack_Projeto, because the cast in init throws ClassCastException
 * for any other context before the task can run.
 */
class TaskLogin(var context: Context) : AsyncTask<String, Void, Boolean>() {
    var callback: CallBack_Projeto
    var mensagem = ""

    init {
        this.callback = context as CallBack_Projeto
    }

    override fun onPreExecute() {
        super.onPreExecute()

        Loading.hide()
        Loading.show(context, context.resources.getString(R.string.login_loading_validando))
    }

    /**
     * Expects execute(login, senha), with the login in params[0] and the password in params[1].
     * Passing fewer than two strings throws inside the try, which makes the task return false and
     * clear the stored login.
     */
    override fun doInBackground(vararg params: String): Boolean? {
        try {
            Thread.sleep(200)
            val call: Call<DadosJson> = Conexao(context).get(
                EndPoint.url_login,
                Util.retornaHashJson(
                    "=",
                    String.format("login=%s", params[0]),
                    String.format("senha=%s", params[1]),
                    String.format("data_celular=%s", FormataData.retornaDataFormat(FormataData.SQLData))
                )
            )
            // execute() is synchronous, so it blocks this background thread until the response
            // arrives.
            val response = call.execute()

            if (!response.isSuccessful) {
                mensagem = APIError.getError(response.code(), context)
                return false
            } else {
                // verifica se esta inativo: {"mMensagem":{"status":0,"mensagem":"Usuário ou Senha Invalido"}}
                val mMensagem = response.body()!!.mMensagem!!
                val status = mMensagem.status
                // Only a status of exactly 1 counts as accepted. A missing status, or any other
                // value such as 0, returns the server's message with a false result.
                if (status == null || status.compareTo(1) != 0) {
                    mensagem = mMensagem.mensagem!!
                    return false
                }

                val mLogin = response.body()!!.mLogin
                // mVersaoApp and mLCodeData are dereferenced with !!, so a body without them
                // throws here, before the database is opened, and the request fails through the
                // catch.
                val mVersaoApp = response.body()!!.mVersaoApp!!
                val mlConfiguracao = response.body()!!.mLConfiguracao
                val mlBlackList = response.body()!!.mLBlackList
                val mlCodeData = response.body()!!.mLCodeData!!
                val mlBandeiraUfCidade = response.body()!!.mLBandeiraUfCidade
                val mlRedeLoja = response.body()!!.mLRedeLoja
                val mlDepartamento = response.body()!!.mLDepartamento
                val mlAtendimentoChamado = response.body()!!.mLAtendimentoChamado
                val mlAtendimentoChamadoDetalhe = response.body()!!.mLAtendimentoChamadoDetalhe
                val mlJustificativa = response.body()!!.mLJustificativa

                /*
                 * Já validou
                 * Deleta o cadastro e efetuara um novo, para salvar novos dados da versão.
                 */
                val mSQLiteDatabase = SqliteDataBaseHelper.openDB(context!!)
                try {

                val mLoginDAO = LoginDAOHelper(mSQLiteDatabase)
                val mVersaoAppDAO = VersaoAppDAOHelper(mSQLiteDatabase)
                val mConfiguracaoDAO = ConfiguracaoDAOHelper(mSQLiteDatabase)
                val mBlackListAppDAO = BlackListAppDAOHelper(mSQLiteDatabase)
                val mCodeDataDAO = CodeDataDAOHelper(mSQLiteDatabase)
                val mBandeiraUfCidadeDAO = BandeiraUfCidadeDAOHelper(mSQLiteDatabase)
                val mRedeLojaDAO = RedeLojaDAOHelper(mSQLiteDatabase)
                val mAtendimentoDAO = AtendimentoDAOHelper(mSQLiteDatabase)
                val mJustificativaDAO = JustificativaDAOHelper(mSQLiteDatabase)

                // When the body carries no login, nothing is written, but the task still returns
                // true.
                if (mLogin != null) {
                    // Every stored login row is deleted before the insert, so only the login just
                    // returned remains.
                    mLoginDAO.deletarTudo()
                    mLoginDAO.insert(mLogin)

                    mVersaoAppDAO.insert(mVersaoApp)

                    mConfiguracaoDAO.inserir(mlConfiguracao, context!!)
                    mBlackListAppDAO.inserir(mlBlackList, context!!)
                    mCodeDataDAO.inserir(mlCodeData, context!!)
                    mBandeiraUfCidadeDAO.inserir(mlBandeiraUfCidade, context!!)
                    mRedeLojaDAO.inserir(mlRedeLoja, context!!)
                    mAtendimentoDAO.inserir(mlDepartamento, context!!)
                    mAtendimentoDAO.inserir(mlAtendimentoChamado, context!!)
                    mAtendimentoDAO.inserir(mlAtendimentoChamadoDetalhe, context!!)
                    mJustificativaDAO.inserir(mlJustificativa, context!!)

                    // fotoPerfil must be non-null, and the profile image is only handled when the
                    // string is non-empty.
                    if (mLogin.fotoPerfil!!.length > 0) {
                        Util.validaImagemPerfil(context!!, mLogin.fotoPerfil!!, mLogin.codPessoa)
                    }
                }

                } finally {
                    // The database is closed even when an insert throws. That exception then
                    // reaches the outer catch, which runs erro() and leaves no login stored.
                    SqliteDataBaseHelper.closeDB(mSQLiteDatabase)
                }
            }

            return true
        } catch (e: Exception) {
            mensagem = LogTrace.logCatch(context, context!!.javaClass, e, false)
            erro()
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)

        Loading.hide()
        // Runs on the UI thread, so the callback can update views with the result and message.
        callback.onRetorno(result, mensagem)
    }

    /**
     * Failures inside this cleanup are swallowed, so mensagem keeps the message for the original
     * error.
     */
    private fun erro() {
        try {
            /*
             * deleta o login caso ocorra erro
             */
            val mSQLiteDatabase = SqliteDataBaseHelper.openDB(context!!)
            val mLoginDAO = LoginDAOHelper(mSQLiteDatabase)

            mLoginDAO.deletarTudo()
            SqliteDataBaseHelper.closeDB(mSQLiteDatabase)
        } catch (e: Exception) {
        }

    }


}
