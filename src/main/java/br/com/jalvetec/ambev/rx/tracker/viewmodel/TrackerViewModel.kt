/*
 * Sends locally stored tracker rows to the server in the background and marks them once the server
 * confirms. enviaTracker opens the SQLite database, reads every row through the DAO, serializes
 * the list with Gson and posts it through the use case wrapped in safeRequest. The server message
 * must have status 1 before each row is passed to dao.update; any other status logs the server
 * message, and a Failure is ignored. Any exception is logged rather than rethrown.
 */
package br.com.jalvetec.ambev.rx.tracker.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonRetornoPesquisa
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.rx.tracker.usecase.PostTrackerUseCase
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.TrackerDAOHelper

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class TrackerViewModel(
    private val context: Context,
    private val postTrackerUseCase: PostTrackerUseCase,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob()
) : ViewModel() {

    /**
     * With the default SupervisorJob, one failed launch does not cancel later launches in this
     * scope.
     */
    private var scope: CoroutineScope = CoroutineScope(dispatcher)

    fun enviaTracker() {
        scope.launch {
            try {
                val database = SqliteDataBaseHelper.openDB(context)
                try {
                val dao = TrackerDAOHelper(database)
                val lista = dao.select()!!
                if (lista.isEmpty()) {
                    // Returning here still runs the finally block, so the database is closed even
                    // when there is nothing to send.
                    return@launch
                }
                val gson = Gson()
                val json = gson.toJson(lista)

                val requestTracker: suspend () -> DadosJsonRetornoPesquisa = {
                    postTrackerUseCase.invoke(json)
                }

                val result = safeRequest(requestTracker)
                when (result) {
                    is SafeResponse.Success<DadosJsonRetornoPesquisa> -> {
                        result.value.mMensagem?.let {
                            // A null mMensagem skips both branches, leaving the rows untouched so
                            // they are sent again on the next call.
                            if (it.status != null && it.status == 1) {
                                for (tracker in lista) {
                                    dao.update(tracker)
                                }
                                Log.e("TRACKER", "FINALIZOU TRACKER COM SUCESSO");
                            } else Log.e("TRACKER", it.mensagem!!);
                        }
                    }
                    is SafeResponse.Failure -> {
                    }
                }
                } finally {
                    SqliteDataBaseHelper.closeDB(database)
                }
            } catch (e: Exception) {
                LogTrace.logCatch(context, context.javaClass, e, false)
            }
        }
    }
}
