/*
 * Uploads pending check-in/out photos to a server one at a time as multipart forms, then sends all
 * check-in/out records as one JSON payload, and reports each outcome as an EnvioCheckInOutCommand
 * on a LiveData. enviaCheckInOut opens the SQLite database and reads the rows that have photos
 * through Check_In_OutDAOHelper. For each photo it posts through PostFileUseCase, then lists the
 * records and sends them through PutEnviarCheckInOutUseCase. A photo that fails posts an error
 * command and the loop moves to the next row. A failure in the final send, or any exception, posts
 * an error and ends that run. Callers observe envioCheckInOutCommand for the result.
 */
package br.com.jalvetec.ambev.rx.checkinoutmapa.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.MensagemSincronizacaoDados
import br.com.jalvetec.ambev.rx.checkinoutbackground.usecase.PostFileUseCase
import br.com.jalvetec.ambev.rx.checkinoutbackground.usecase.PutEnviarCheckInOutUseCase
import br.com.jalvetec.ambev.rx.checkinoutmapa.command.EnvioCheckInOutCommand
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import kotlin.coroutines.CoroutineContext

class CheckInOutMapaViewModel(
    private val postFileUseCase: PostFileUseCase,
    private val putEnviarCheckinOutBackground: PutEnviarCheckInOutUseCase,
    private val context: Context,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob()
) : ViewModel() {

    private val mutableEnvioCheckInOutCommand = MutableLiveData<EnvioCheckInOutCommand>()
    val envioCheckInOutCommand: LiveData<EnvioCheckInOutCommand> = mutableEnvioCheckInOutCommand

    /**
     * Built from the injected context, which defaults to IO plus a SupervisorJob, so one failed
     * launch does not cancel other launches on this scope.
     */
    private var coroutineScope: CoroutineScope = CoroutineScope(dispatcher)

    /**
     * Cancelling the scope stops any upload still running when the ViewModel is destroyed.
     */
    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

    /**
     * Each call starts an independent coroutine. Inside launch, cancel() acts on that coroutine's
     * own scope, so it ends only this run and later calls still work.
     */
    fun enviaCheckInOut() {
        coroutineScope.launch {
            try {
                val aTabelas = arrayOf("640", "480")
                var mensagemSincronizacaoDados: MensagemSincronizacaoDados
                val database = SqliteDataBaseHelper.openDB(context)

                ConfiguracaoDAOHelper(database)

                val mCheck_In_OutDAOHelper = Check_In_OutDAOHelper(database)

                // If selectFoto returns null, !! throws, and the catch block turns that into
                // ErroEnvio.
                val array_mCheck_in_out = mCheck_In_OutDAOHelper.selectFoto()!!

                // With no rows, the run stops here with ErroEnvio, and the JSON record send below
                // never happens.
                if (array_mCheck_in_out.isEmpty()) {
                    run(EnvioCheckInOutCommand.ErroEnvio)
                    cancel()
                    return@launch
                }

                for (mCheck_In_Out in array_mCheck_in_out) {
                    // Rows with a null or empty photo path skip the upload but do not stop the
                    // loop.
                    if (!mCheck_In_Out.foto.isNullOrEmpty()) {

                        val file = File(mCheck_In_Out.foto)
                        // A path that is not an existing regular file yields a localized error
                        // message. The row is skipped without marking its photo as sent.
                        if (!file.isFile) {

                            mensagemSincronizacaoDados = MensagemSincronizacaoDados()
                            mensagemSincronizacaoDados.erro = true
                            mensagemSincronizacaoDados.mensagem =
                                context.resources.getString(R.string.msg_erro_anexo_enviar)

                            run(
                                EnvioCheckInOutCommand.ErroMensagemEnvioFoto(
                                    mensagemSincronizacaoDados
                                )
                            )
                            continue
                        }

                        // The form has three parts: the route code, the device date in
                        // FormataData.Numerico format, and the file under "files[]". The file's
                        // name comes from Util.retonarNomeFoto and its MIME type from
                        // Util.retornaMimeType.
                        val requestBodyBuilder = MultipartBody.Builder()
                        requestBodyBuilder.setType(MultipartBody.FORM)
                        requestBodyBuilder.addFormDataPart(
                            "codRoteiro",
                            mCheck_In_Out.codRoteiro.toString()
                        )
                        requestBodyBuilder.addFormDataPart(
                            "data_celular",
                            FormataData.retornaDataFormat(FormataData.Numerico)
                        )
                        requestBodyBuilder.addFormDataPart(
                            "files[]",
                            Util.retonarNomeFoto(file.absolutePath),
                            RequestBody.create(
                                MediaType.parse(Util.retornaMimeType(file, context)), file
                            )
                        )


                        // safeRequest wraps the call in a SafeResponse. Only Success is inspected,
                        // and every other variant is reported as ErroEnvioFoto.
                        when (val result = safeRequest {
                            postFileUseCase.invoke(requestBodyBuilder.build())
                        }) {
                            is SafeResponse.Success -> {
                                if (result.value.mMensagem != null) {
                                    // Only status 1 counts as accepted. The photo is then marked
                                    // as sent by row id, so it is not selected again on the next
                                    // run.
                                    if (result.value.mMensagem!!.status != null && result.value.mMensagem!!.status == 1) {
                                        mCheck_In_OutDAOHelper.update_foto(mCheck_In_Out.id!!)
                                        Log.e(
                                            "erro envio foto",
                                            result.value.mMensagem!!.mensagem ?: ""
                                        )
                                    } else {
                                        // Any other status surfaces the server's own message. If
                                        // that message is null, !! throws, and the whole run ends
                                        // in the catch block with ErroEnvio.
                                        mensagemSincronizacaoDados =
                                            MensagemSincronizacaoDados()
                                        mensagemSincronizacaoDados.run {
                                            erro = true
                                            mensagem = result.value.mMensagem!!.mensagem!!
                                        }
                                        run(
                                            EnvioCheckInOutCommand.ErroMensagemEnvioFoto(
                                                mensagemSincronizacaoDados
                                            )
                                        )
                                        continue
                                    }
                                } else {
                                    // A success without an mMensagem body is treated the same as a
                                    // transport failure for this photo.
                                    run(
                                        EnvioCheckInOutCommand.ErroEnvioFoto
                                    )
                                    continue
                                }
                            }
                            else -> {
                                run(
                                    EnvioCheckInOutCommand.ErroEnvioFoto
                                )
                                continue
                            }
                        }
                    }
                }

                // This is reached whatever happened to the individual photos. The records go out
                // even if some photo uploads failed.
                val list = mCheck_In_OutDAOHelper.select()!!
                // The whole list is serialized with Gson into one JSON string, which is the single
                // payload of the send.
                val json = Gson().toJson(list)

                when (val result =
                    safeRequest { putEnviarCheckinOutBackground.invoke(json) }) {
                    is SafeResponse.Success -> {
                        if (result.value.mMensagem != null) {
                            // As with photos, only status 1 means accepted. Each record is then
                            // updated locally, and the database is closed before success is
                            // reported.
                            if (result.value.mMensagem!!.status != null && result.value.mMensagem!!.status == 1) {
                                for (checkInOut in list) {
                                    mCheck_In_OutDAOHelper.update(checkInOut)
                                }
                                SqliteDataBaseHelper.closeDB(database)
                                run(EnvioCheckInOutCommand.SucessoEnvio)
                            } else {
                                // A rejection posts the server's message and ends this run. No
                                // record is updated, so the same records are selected again on a
                                // later call.
                                mensagemSincronizacaoDados = MensagemSincronizacaoDados()
                                mensagemSincronizacaoDados.run {
                                    erro = true
                                    mensagem = result.value.mMensagem!!.mensagem!!
                                }
                                run(
                                    EnvioCheckInOutCommand.ErroMensagemEnvio(
                                        mensagemSincronizacaoDados
                                    )
                                )
                                cancel()
                                return@launch
                            }
                        } else {
                            // A success with no mMensagem falls back to a fixed message asking the
                            // user to try again.
                            mensagemSincronizacaoDados = MensagemSincronizacaoDados()
                            mensagemSincronizacaoDados.erro = true
                            mensagemSincronizacaoDados.mensagem =
                                "Nao foi possivel enviar os dados, tente novamente"
                            run(EnvioCheckInOutCommand.ErroMensagemEnvio(mensagemSincronizacaoDados))
                            cancel()
                            return@launch
                        }
                    }
                    else -> {
                        // Any non-Success SafeResponse gets the same fixed retry message as a
                        // missing body.
                        mensagemSincronizacaoDados = MensagemSincronizacaoDados()
                        mensagemSincronizacaoDados.erro = true
                        mensagemSincronizacaoDados.mensagem =
                            "Nao foi possivel enviar os dados, tente novamente"
                        run(EnvioCheckInOutCommand.ErroMensagemEnvio(mensagemSincronizacaoDados))
                        cancel()
                        return@launch
                    }
                }

            } catch (e: Exception) {
                // Any exception in the run is logged through LogTrace, then reported as the
                // generic ErroEnvio.
                LogTrace.logCatch(context, context.javaClass, e, false)

                run(EnvioCheckInOutCommand.ErroEnvio)
                cancel()
            }
        }
    }

    /**
     * postValue is used because this runs off the main thread. Several commands posted before the
     * main thread handles them collapse into the last one, so a string of photo errors may reach
     * observers as only the final command.
     */
    private fun run(command: EnvioCheckInOutCommand) = mutableEnvioCheckInOutCommand.postValue(command)
}
