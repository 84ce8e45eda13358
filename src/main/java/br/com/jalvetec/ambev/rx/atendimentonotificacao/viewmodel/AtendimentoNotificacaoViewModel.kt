/*
 * Sends the call-detail rows selected from local SQLite to the server, stores the rows it returns
 * and then broadcasts the change. loadAtendimentoNotificacao runs on this class's own scope, reads
 * the login and selectNotificacao rows, serializes them with Gson and calls the use case through
 * safeRequest. Inserts and the broadcast happen only on a Success whose message status is 1 and
 * whose detail list is non-null; other outcomes return or log. The database is opened once per
 * call and closed in finally.
 */
package br.com.jalvetec.ambev.rx.atendimentonotificacao.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.lifecycle.ViewModel

import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.AtendimentoChamadoDetalhe
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.rx.atendimentonotificacao.usecase.GetAtendimentoUseCase
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class AtendimentoNotificacaoViewModel(
    private val getAtendimentoUseCase: GetAtendimentoUseCase,
    private val context: Context,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob()
) : ViewModel() {
    /**
     * With the default SupervisorJob, one failed launch does not cancel later ones; the dispatcher
     * can be replaced through the constructor.
     */
    private var coroutineScope = CoroutineScope(dispatcher)

    fun loadAtendimentoNotificacao() {
        coroutineScope.launch {
            try {

                Thread.sleep(200)

                val login = Login().retornar(context)

                val db = SqliteDataBaseHelper.openDB(context)
                try {

                val helper = AtendimentoDAOHelper(db)
                val data: List<AtendimentoChamadoDetalhe> = helper.selectNotificacao()

                // No pending rows means no request is sent; finally still closes the database.
                if (data.isEmpty())
                    return@launch

                val dadosJson = Gson().toJson(data)

                // safeRequest wraps the call's outcome in a SafeResponse; only Success carries the
                // DadosJsonNew.
                when (val result = safeRequest {
                    getAtendimentoUseCase(
                        login!!.codPessoa.toString(),
                        dadosJson
                    )
                }) {
                    is SafeResponse.Success -> {
                        if (result.value.mMensagem == null)
                            return@launch

                        // A null status or any value other than 1, such as 0 or 2, logs the server
                        // message and skips the inserts.
                        if (result.value.mMensagem!!.status == null || result.value.mMensagem!!.status != 1) {
                            val msgError = result.value.mMensagem!!.mensagem!!

                            Log.e("ATENDIMENTO NOTIFICACAO", msgError);

                            return@launch
                        }

                        if (result.value.mLAtendimentoChamadoDetalhe == null)
                            return@launch

                        // Inserts use the same open database, before finally closes it.
                        result.value.mLAtendimentoChamadoDetalhe!!.forEach {
                            helper.insert(it)
                        }

                        // The broadcast follows the writes, once every returned row is inserted.
                        sendNotification()
                    }

                    is SafeResponse.GenericError, is SafeResponse.NetworkError -> {
                    }
                }
                } finally {
                    // Runs on every exit, including each early return@launch.
                    SqliteDataBaseHelper.closeDB(db)
                }
            } catch (e: Exception) {
                // Exceptions are logged here instead of propagating out of the coroutine.
                LogTrace.logCatch(context, context.javaClass, e, false)
            }
        }
    }

    private fun sendNotification() {
        // Receivers registered for this action get Data "CHAMADO" and DataValue 1.
        val intent = Intent().setAction(AppCompatProjeto.mBroadCast)
            .putExtra("Data", "CHAMADO")
            .putExtra("DataValue", 1)

        context.sendBroadcast(intent)
    }
}
