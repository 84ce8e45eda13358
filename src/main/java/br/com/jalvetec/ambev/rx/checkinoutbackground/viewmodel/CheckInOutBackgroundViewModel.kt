/*
 * Sends locally stored check-in/out data to the server on a background coroutine. enviaCheckInOut
 * opens the SQLite database and uploads the file behind each photo row as a multipart form through
 * PostFileUseCase. It then serializes every record from the DAO's select to JSON and posts it
 * through PutEnviarCheckInOutUseCase. Database rows are updated only when the server reply carries
 * status 1. Any exception ends the run and is logged through LogTrace.
 */
package br.com.jalvetec.ambev.rx.checkinoutbackground.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.rx.checkinoutbackground.usecase.PostFileUseCase
import br.com.jalvetec.ambev.rx.checkinoutbackground.usecase.PutEnviarCheckInOutUseCase
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper

import com.google.gson.Gson

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CheckInOutBackgroundViewModel(
    private val postFileUseCase: PostFileUseCase,
    private val putEnviarCheckinOutBackground: PutEnviarCheckInOutUseCase,
    private val context: Context,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob(),
) : ViewModel() {
    /**
     * With the default context, work runs on the IO dispatcher, and SupervisorJob keeps one failed
     * launch from cancelling later ones.
     */
    private var coroutineScope = CoroutineScope(dispatcher)

     /**
      * Each call starts an independent coroutine, so two calls can run against the database at the
      * same time.
      */
     fun enviaCheckInOut() {
        coroutineScope.launch {
            try {
                Log.e("CHECKINOUT PENDENTES", "INICIOU")
                val db = SqliteDataBaseHelper.openDB(context)

                ConfiguracaoDAOHelper(db)

                val checkInOuts = Check_In_OutDAOHelper(db)

                // A null result throws here, and the catch block below logs it.
                val arrayList = checkInOuts.selectFoto()!!

                // When there are no photo rows, the run ends before the record JSON is ever sent.
                if (arrayList.isEmpty()) {
                    return@launch
                }

                // Upload the pending photos one by one before sending the records
                for (item in arrayList) {
                    // Rows without a path, or whose path is not a regular file, are skipped and
                    // left unchanged in the database.
                    if (item.foto.isNullOrEmpty()) continue

                    val file = File(item.foto!!)

                    if (!file.isFile) {
                        Log.e("CHECKOUT", context.resources.getString(R.string.msg_erro_anexo_enviar))
                        continue
                    }

                    val body = MultipartBody.Builder()

                    body.setType(MultipartBody.FORM)
                    body.addFormDataPart("codRoteiro", item.codRoteiro.toString())
                    // Stamps the upload with the device's current date in the Numerico format.
                    body.addFormDataPart("data_celular", FormataData.retornaDataFormat(FormataData.Numerico))
                    val fileName: String = Util.retonarNomeFoto(file.absolutePath)
                    val fileType = Util.retornaMimeType(file, context)
                    body.addFormDataPart(
                        "files[]",
                        fileName,
                        RequestBody.create(MediaType.parse(fileType), file)
                    )

                    // Only a Success result is acted on; any other outcome leaves the row unmarked
                    // and moves to the next one.
                    val result = safeRequest {
                        postFileUseCase(body.build())
                    }

                    if (result is SafeResponse.Success) {
                        // A reply without mMensagem counts as unconfirmed, so the photo row is not
                        // marked.
                        if (result.value.mMensagem == null) continue

                        if (result.value.mMensagem!!.status != 1) {
                            Log.e("CHECKOUT",  result.value.mMensagem!!.mensagem!!)
                            continue
                        }

                        // A null id throws here and aborts the whole run, including the record
                        // upload.
                        checkInOuts.update_foto(item.id!!)

                        Log.e("CHECKOUT", "ENVIOU FOTO COM SUCESSO")
                    }
                }

                val list = checkInOuts.select()!!

                // The whole list goes out as one JSON array in a single request.
                val json =Gson().toJson(list)

                val result = safeRequest {
                    putEnviarCheckinOutBackground(json)
                }

                if (result is SafeResponse.Success) {
                    if (result.value.mMensagem == null) return@launch

                    if (result.value.mMensagem!!.status != 1) {
                        Log.e("CHECKOUT",  result.value.mMensagem!!.mensagem!!)
                        return@launch
                    }

                    // Each record is updated only after the server confirms the batch with status
                    // 1.
                    list.forEach { item ->
                        checkInOuts.update(item)
                    }

                    SqliteDataBaseHelper.closeDB(db)

                    Log.e("CHECKOUT", "ENVIOU CHECKOUT COM SUCESSO")
                }

            } catch (e: Exception) {
                // The exception is logged under the Context's class rather than this ViewModel's.
                LogTrace.logCatch(context, context::class.java, e, false)
            }
        }
    }
}
