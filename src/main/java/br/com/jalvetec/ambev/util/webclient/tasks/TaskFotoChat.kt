/*
 * Uploads a chat image or video to the portal as a multipart form and reports the outcome to the
 * hosting screen. The context must implement CallBack_Projeto: init casts it, and onPostExecute
 * calls onRetorno with the result, the phone timestamp sent, the message and the uploaded file
 * name. doInBackground takes the file path first and a message second. Images pass through
 * SupportImagem.ajustOrientationFile, and large .mp4 files are compressed into the chat folder
 * before upload. A loading dialog is shown in onPreExecute and hidden in onPostExecute.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import br.com.jalvetec.ambev.util.webclient.EndPoint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.iceteck.silicompressorr.SiliCompressor

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskFotoChat(var context: Context) : AsyncTask<String, Void, Boolean>() {

    var callback: CallBack_Projeto? = null

    var dataCelular: String? = null
    var mensagem: String? = null
    var nomeFile: String? = null

    init {
        // If the context is not a CallBack_Projeto, the constructor throws ClassCastException.
        callback = context as CallBack_Projeto
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()
        Loading.show(context, context.resources.getString(R.string.enviando_arquivo_chat))
    }

    override fun doInBackground(vararg nomeArquivo: String): Boolean? {
        try {
            Thread.sleep(200)

            // mensagem starts as the caller's text and is replaced by the logged error if anything
            // below fails.
            this.mensagem = nomeArquivo[1]
            Log.i("nomeArquivo", nomeArquivo[0].toString())
            // An empty path skips the upload entirely and returns true, so the callback gets a
            // null dataCelular and a null nomeFile.
            if (nomeArquivo[0].isNotEmpty()) {
                var file = File(nomeArquivo[0])

                Log.i("nomeArquivo", file.absolutePath)

                if (!file.isFile)
                    throw RuntimeException(context.resources.getString(R.string.erro_foto))

                if (Util.retornaMimeType(file, context)!!.contains("image")) {
                    file = SupportImagem.ajustOrientationFile(file, 640, 480)
                }

                // Evaluates to the path to upload: the compressor's output path for a large video,
                // or the current file's path in every other case.
                val nomeFile = if (nomeArquivo[0].contains(".mp4")) {
                    val videoDir = Environment.getExternalStorageDirectory().toString() + File.separator + "SGDM_FABER" + File.separator + "SPOT_FOTOS" + File.separator + "chat"
                    val videoFolder = File(videoDir)

                    // Compress Video
                    if (Util.getFolderSize(file) > 3000000) {
                        // Reached only when Util.getFolderSize reports more than 3000000. The
                        // width and height from the video metadata are passed on so the compressed
                        // copy keeps the source dimensions, with a bitrate of 1500000.
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(file.path)
                        val width = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                        val height = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                        mmr.release()
                        SiliCompressor.with(context).compressVideo(Uri.fromFile(file), videoFolder.absolutePath, width, height, 1500000)
                    } else
                        file.absolutePath

                } else file.absolutePath

                file = File(nomeFile)
                this.nomeFile = file.name
                // dataCelular is the numeric phone timestamp that is sent in the form and handed
                // back through the callback.
                dataCelular = FormataData.retornaDataFormat(FormataData.Numerico)


                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("data_celular", dataCelular)
                // The file goes under the files[] field, named by Util.retonarNomeFoto and typed
                // with the MIME type detected for the final file.
                builder.addFormDataPart("files[]", Util.retonarNomeFoto(file.absolutePath), RequestBody.create(MediaType.parse(Util.retornaMimeType(file, context)), file))

                val response = Conexao(context).sendFile(
                        EndPoint.portal(context.resources.getString(R.string.url_enviar_foto_chat)),
                        builder.build()).execute()

                if (!response.isSuccessful)
                    throw RuntimeException(APIError.getError(response.code(), context))

                if (response.body()!!.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))


                val mensagem = response.body()!!.mMensagem!!
                // A status of 0 turns the server's own message into the error. A null status
                // throws on the !! and also ends as false.
                if (mensagem.status!! == 0)
                    throw RuntimeException(mensagem.mensagem)
            }

            return true

        } catch (e: Exception) {
            this.mensagem = LogTrace.logCatch(context, context::class.java, e, false)
            return false
        }

    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
        Loading.hide()
        // The callback fires on both success and failure. On failure it carries false and the
        // logged error text.
        callback!!.onRetorno(aBoolean ?: false, dataCelular, mensagem, nomeFile)
    }

}
