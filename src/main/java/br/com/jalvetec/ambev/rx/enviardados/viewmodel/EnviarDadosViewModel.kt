/*
 * Uploads a survey's pending photos one at a time, then sends the survey's stored JSON, and
 * reports progress and errors through two LiveData streams of commands. enviar reads the photo
 * rows from the database and builds a multipart form for each file, which enviaFoto posts. After
 * the last photo is accepted, enviaFoto calls enviaPesquisa, and enviar calls it directly when
 * there are no photos. enviaPesquisa posts the survey in its own coroutine and, on success, saves
 * the returned store list locally. The login, survey, database handle and error counter are shared
 * by all steps, and all network work runs on one scope built from the constructor's dispatcher.
 */
package br.com.jalvetec.ambev.rx.enviardados.viewmodel

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.rx.LojaPerfeitaNew
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.rx.enviardados.command.EnvioArquivoCommand
import br.com.jalvetec.ambev.rx.enviardados.command.EnvioPesquisaCommand
import br.com.jalvetec.ambev.rx.enviardados.usecase.PostFileUseCase
import br.com.jalvetec.ambev.rx.enviardados.usecase.PutEnviarDadosUseCase
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.EnvioFotoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LojaPerfeitaDAO
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaJsonDAOHelper

import com.google.gson.Gson

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The default dispatcher pairs IO threads with a supervisor job, so a launched coroutine that
 * fails or calls cancel() does not cancel the scope for later calls.
 */
class EnviarDadosViewModel(
    private val putEnviarDadosUseCase: PutEnviarDadosUseCase,
    private val postFileUseCase: PostFileUseCase,
    private val context: Context,
    private val db: SQLiteDatabase,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob()
) : ViewModel() {
    /**
     * enviaFoto returns true only while this is zero. After one failed or rejected photo on this
     * instance, every later call returns false.
     */
    private var qtdArquivosErro = 0
    /**
     * Receives photo progress and photo errors; values are posted from background threads, never
     * set directly.
     */
    private val mutableEnvioArquivoCommand = MutableLiveData<EnvioArquivoCommand>()
    val envioArquivoCommand: LiveData<EnvioArquivoCommand> = mutableEnvioArquivoCommand

    /**
     * Receives the survey-phase events: started, error or Sucesso.
     */
    private val mutableEnvioPesquisaCommand = MutableLiveData<EnvioPesquisaCommand>()
    val envioPesquisaCommand: LiveData<EnvioPesquisaCommand> = mutableEnvioPesquisaCommand

    private val coroutineScope: CoroutineScope = CoroutineScope(dispatcher)

    /**
     * Both are loaded from context when the ViewModel is built; the !! makes construction throw if
     * either is absent.
     */
    val login: Login = Login().retornar(context)!!
    val pesquisa: Pesquisa = Pesquisa().retornar(context)!!

    /**
     * Starts the upload and returns at once; results arrive only through the two LiveData streams.
     */
    fun enviar() {
        coroutineScope.launch {
            try {
                val helper = EnvioFotoDAOHelper(db)
                // Photos are selected by this survey's id and route code; a null id or route code
                // throws and is reported by the generic catch below.
                val list = helper.select(codPesquisa = pesquisa.id!!, codRoteiro = pesquisa.codRoteiro!!)

                if (list.isNullOrEmpty()) {
                    enviaPesquisa()
                } else {
                    // index counts from 1 so it can be compared with the list size: with 3 photos
                    // enviaFoto gets (3,1), (3,2), (3,3), and only the third call can trigger
                    // enviaPesquisa.
                    var index = 0
                    list?.forEach { fotos ->
                        index++
                        val pathFoto = fotos.pathFoto!!
                        val file = File(pathFoto)

                        // A path that is not an existing file stops the whole upload, naming the
                        // photo's nomeIndicador in place of _DATA in the message.
                        if (file.isFile) {
                            val builder: MultipartBody.Builder = MultipartBody.Builder()
                            builder.setType(MultipartBody.FORM)
                            builder.addFormDataPart("codRoteiro", pesquisa.codRoteiro.toString())
                            builder.addFormDataPart(
                                "data_celular",
                                FormataData.retornaDataFormat(FormataData.Numerico)
                            )

                            val nomeFoto = Util.retonarNomeFoto(file.absolutePath)
                            // Util.retornaMimeType returning null throws here and is reported
                            // through the generic catch.
                            val mimeType = Util.retornaMimeType(file, context)!!
                            val body = RequestBody.create(MediaType.parse(mimeType), file)

                            builder.addFormDataPart(
                                "files[]", nomeFoto /* nome */, body
                            )
                            val multipartBody = builder.build()
                            val qtdArquivos = list.size
                            // The photo row is updated through the DAO only after the server
                            // accepted that photo.
                            if (enviaFoto(multipartBody, qtdArquivos, index)) {
                                EnvioFotoDAOHelper(db).update(fotos)
                            } else {
                                // cancel() acts on this launched coroutine only, so the remaining
                                // photos are not sent.
                                cancel()
                                return@launch
                            }
                        } else {
                            val error = context.getString(R.string.msg_erro_foto_envio_transmissao)
                            val erro = error.replace("_DATA", fotos.nomeIndicador.toString())
                            run(EnvioArquivoCommand.ErroArquivo(erro))
                            cancel()
                            return@launch
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellations, including those from cancel(), are not reported
                // as file errors.
                throw e
            } catch (e: Exception) {
                // Any other exception, including a failed !!, is reported as a file error with its
                // text in place of _DATA.
                val error = context.getString(R.string.msg_erro_foto_envio_transmissao)
                val erro = error.replace("_DATA", e.toString())
                run(EnvioArquivoCommand.ErroArquivo(erro))
                cancel()
            }
        }
    }

    /**
     * Posts one photo form and returns whether no photo on this instance has failed so far. It
     * posts the progress command first, then maps each response kind to an error command and
     * increments qtdArquivosErro.
     */
    private suspend fun enviaFoto(file: RequestBody, qtdArquivos: Int, numArquivoAtual: Int): Boolean {
        run(EnvioArquivoCommand.AtualizaEnvioFoto(qtdArquivos, numArquivoAtual))
        withContext<Unit>(coroutineScope.coroutineContext) {
            val response = safeRequest { postFileUseCase(file) }
            when (response) {
                is SafeResponse.Success -> {
                    val mensagem = response.value.mMensagem
                    if(mensagem == null){
                        val erro = context.getString(R.string.erro_envio_foto)
                        run(EnvioArquivoCommand.ErroArquivo(erro))
                        cancel()
                        qtdArquivosErro += 1
                    } else {
                        // Only a status of exactly 1 counts as accepted; a missing status or any
                        // other value reports the server's own message text.
                        if (mensagem.status == null || mensagem.status != 1) {
                            val erro = mensagem.mensagem!!
                            run(EnvioArquivoCommand.ErroArquivo(erro))
                            cancel()
                            qtdArquivosErro += 1
                        }
                    }
                    // The survey is sent from here, and only when the last photo was accepted.
                    if (qtdArquivos == numArquivoAtual && qtdArquivosErro == 0) {
                        enviaPesquisa()
                    }
                }
                is SafeResponse.NetworkError -> {
                    val erro = context.getString(R.string.erro_internet)
                    run(EnvioArquivoCommand.ErroArquivo(erro))
                    cancel()
                    qtdArquivosErro += 1
                }
                is SafeResponse.GenericError -> {
                    var erro = context.getString(R.string.erro_envio_foto)
                    erro += "\nERRO: ${response.erro}\nCausa: ${response.erroCause}"
                    run(EnvioArquivoCommand.ErroArquivo(erro))
                    cancel()
                    qtdArquivosErro += 1
                }else -> {
                    val erro = context.getString(R.string.erro_envio_foto)
                    EnvioArquivoCommand.ErroArquivo(erro)
                }
            }
        }
        return qtdArquivosErro == 0
    }


    /**
     * Loads the stored survey by id, serialises it with Gson and sends it with the route code and
     * the login's codPessoa. The request runs in a new coroutine, so this function returns before
     * any response.
     */
    private fun enviaPesquisa() {
        run(EnvioPesquisaCommand.AtualizaEnvioPesquisa)
        val helper = PesquisaJsonDAOHelper(db)
        val pesquisaBanco = helper.select(pesquisa.id!!, context)
        val json = Gson().toJson(pesquisaBanco)

        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("dadosJson", json)
        // The route code sent here comes from the stored survey row, not from the in-memory
        // pesquisa used for the photos.
        builder.addFormDataPart("codRoteiro", pesquisaBanco!!.codRoteiro.toString())
        builder.addFormDataPart("codPessoa", login.codPessoa.toString())

        coroutineScope.launch {
            val response = safeRequest { putEnviarDadosUseCase(builder.build()) }
            when (response) {
                is SafeResponse.Success -> {
                    val mensagem = response.value.mMensagem
                    val listaLojaPerfeita = response.value.mLLojaPerfeita
                    if(mensagem == null){
                        val erro = context.getString(R.string.erro_dados)
                        run(EnvioPesquisaCommand.ErroPesquisa(erro))
                        cancel()
                    } else {
                        // Same rule as for photos: only status 1 is success, otherwise the
                        // server's message is shown.
                        if (mensagem.status == null || mensagem.status != 1) {
                            val erro = mensagem.mensagem!!
                            run(EnvioPesquisaCommand.ErroPesquisa(erro))
                            cancel()
                        } else {
                            // Store data is replaced only when the accepted response carries a
                            // non-empty list; Sucesso is posted whether or not a list came back.
                            if (!listaLojaPerfeita.isNullOrEmpty()) {
                                atualizaLojaPerfeita(listaLojaPerfeita)
                            }
                            run(EnvioPesquisaCommand.Sucesso)
                        }
                    }
                }
                is SafeResponse.NetworkError -> {
                    val erro = context.getString(R.string.erro_internet)
                    run(EnvioPesquisaCommand.ErroPesquisa(erro))
                    cancel()
                }
                is SafeResponse.GenericError -> {
                    var erro = context.getString(R.string.erro_pesquisa)
                    erro += "\nERRO: ${response.erro}\nCausa: ${response.erroCause}"
                    run(EnvioPesquisaCommand.ErroPesquisa(erro))
                }else -> {
                    val erro = context.getString(R.string.erro_pesquisa)
                    run(EnvioPesquisaCommand.ErroPesquisa(erro))
                    cancel()
                }
            }
        }
    }

    /**
     * postValue can be called from background threads. If several values are posted before the
     * main thread handles them, observers see only the latest, so quick progress updates may be
     * skipped.
     */
    private fun run(evento: EnvioArquivoCommand) {
        mutableEnvioArquivoCommand.postValue(evento)
    }

    /**
     * Same posting rule as the photo stream, applied to survey events.
     */
    private fun run(evento: EnvioPesquisaCommand) {
        mutableEnvioPesquisaCommand.postValue(evento)
    }

    /**
     * Deletes the stored rows for the first element's codLoja, then inserts the whole list.
     * Callers pass only non-empty lists, so first() always has an element. Any exception is caught
     * and dropped, so it never changes the Sucesso already decided by the caller.
     */
    private fun atualizaLojaPerfeita(lista: List<LojaPerfeitaNew>) {
        try {
            val dao = LojaPerfeitaDAO(db)
            dao.deletarLpLoja(lista.first().codLoja!!)
            dao.inserir(lista.toCollection(ArrayList()))
        } catch (e: Exception) {}
    }
}
