/*
 * Refreshes the locally stored configuration from the server and, when the server asks for it,
 * uploads the device's SQLite database file. loadConfiguracao opens the database, resolves the
 * user, fetches the configuration and passes a successful payload to addConfig. addConfig upserts
 * each row, then reads the RETORNA_DB_PESSOA entry and posts the file when its descricao is 1. The
 * open database is shared: addConfig closes it on its own return paths, and the finally block
 * closes it only if it is still open.
 */
package br.com.jalvetec.ambev.rx.configuracao.viewmodel

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import androidx.lifecycle.ViewModel

import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.ConfiguracaoNew
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.rx.configuracao.usecase.GetConfiguracaoUseCase
import br.com.jalvetec.ambev.rx.configuracao.usecase.PostDbUseCase
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ConfiguracaoViewModel(
    private val getConfiguracaoUseCase: GetConfiguracaoUseCase,
    private val postDbUseCase: PostDbUseCase,
    private val context: Context,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob()
) : ViewModel() {

    /**
     * Runs on the injected context; the default pairs Dispatchers.IO for blocking SQLite and
     * network work with a SupervisorJob, so one failed launch does not cancel later ones.
     */
    private val coroutineScope = CoroutineScope(dispatcher)

    fun loadConfiguracao() {
        coroutineScope.launch {
            var dataBase: SQLiteDatabase? = null
            try {
                dataBase = SqliteDataBaseHelper.openDB(context)

                // Takes the user from Login().retornar first and falls back to the login table; if
                // neither yields one, the coroutine ends before any request, and finally still
                // closes the database.
                val login = Login().retornar(context) ?: LoginDAOHelper(dataBase).select() ?: return@launch

                // Only SafeResponse.Success is acted on; every other outcome ends the coroutine
                // silently.
                when (val result = safeRequest {
                    getConfiguracaoUseCase.invoke("${login.codPessoa}") }) {
                    is SafeResponse.Success -> {
                        if(result.value.mMensagem == null){
                            return@launch
                        }
                        // A status of 1 marks success; any other status logs the server's message
                        // and stores nothing.
                        if (result.value.mMensagem!!.status != 1) {
                            Log.e("CONFIGURACAO", result.value.mMensagem!!.mensagem!!)
                        } else {
                            addConfig(dataBase ,result.value, login)
                            Log.e("CONFIGURACAO", "ATUALIZOU CONFIGURACAO COM SUCESSO")
                        }
                    }

                    else -> { return@launch }
                }
            } catch (e: Exception) {
                LogTrace.logCatch(context, context::class.java, e, false)
            } finally {
                if (dataBase != null && dataBase.isOpen) SqliteDataBaseHelper.closeDB(dataBase)
            }

        }
    }

    private suspend fun addConfig(db: SQLiteDatabase, dadosJsonNew: DadosJsonNew, login: Login){
        dadosJsonNew.mLConfiguracao?: return
        // Upserts by codConfiguracao: valida decides whether the row exists, so an existing row
        // gets only its descricao updated while a new one is inserted whole.
        for (configuracaoNew: ConfiguracaoNew in dadosJsonNew.mLConfiguracao!!) {
            if(ConfiguracaoDAOHelper(db).valida(configuracaoNew.codConfiguracao!!)){
                ConfiguracaoDAOHelper(db).update(configuracaoNew.codConfiguracao!!, configuracaoNew.descricao!!)

            }else {
                ConfiguracaoDAOHelper(db).insert(configuracaoNew)
            }
        }

        // The "RETORNA_DB_PESSOA" setting decides whether the local database is uploaded
        var configuracaoNew: ConfiguracaoNew? = null
        // If several entries share this tipo, the last one seen wins.
        dadosJsonNew.mLConfiguracao!!.forEach{
            if(it.tipo == "RETORNA_DB_PESSOA") configuracaoNew = it
        }

        if(configuracaoNew == null) {
            SqliteDataBaseHelper.closeDB(db)
            return
        }

        // Only a descricao that parses to 1 triggers the upload; "0" closes the database and
        // returns, while non-numeric text throws NumberFormatException, which loadConfiguracao
        // catches.
        val b = Integer.parseInt(configuracaoNew!!.descricao!!)
        if(b != 1) {
            SqliteDataBaseHelper.closeDB(db)
            return
        }

        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        multipartBuilder.addFormDataPart("codPessoa", "${login.codPessoa}")
        multipartBuilder.addFormDataPart("data_celular", FormataData.retornaDataFormat(FormataData.Numerico))

        val box = SqliteDataBaseHelper.retornaDB()
        // A missing path or a directory skips the upload.
        if (!box.isFile) {
                SqliteDataBaseHelper.closeDB(db)
                return
        }

        // The file name joins the numeric timestamp and the person code, so codPessoa 42 gives
        // "<timestamp>_42.db".
        multipartBuilder.addFormDataPart("files[]", String.format("%s_%s.db", FormataData.retornaDataFormat(FormataData.Numerico), login.codPessoa),
            RequestBody.create(MediaType.parse("db"), box)
        )

        // The upload result is only logged; non-success outcomes are ignored, and the database is
        // closed afterwards in either case.
        when (val result = safeRequest { postDbUseCase.invoke(multipartBuilder.build()) }) {
            is SafeResponse.Success -> {
                if (result.value.mMensagem != null) {
                    if(result.value.mMensagem!!.status != 1) Log.e("CONFIGURACAO", result.value.mMensagem!!.mensagem!!)
                    else Log.e("CONFIGURACAO", "ENVOU BANCO COM SUCESSO")
                }
            }
            else -> {}
        }

        SqliteDataBaseHelper.closeDB(db)
    }


}
