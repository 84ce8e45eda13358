/*
 * Downloads a named file from a fixed endpoint, saves it under the app's external files directory
 * and reports progress through in-app broadcasts. An intent supplies the file name and a list
 * position. The service first sends a zero-progress update, then runs the network call on its
 * worker thread and hands the response body to an AsyncTask that streams it to disk. Each update
 * is a new DownloadArquivo carrying the position, so the receiver can match it to a row. Caught
 * failures become an update with onSuccess false and an error text in which "_ARQUIVO" is replaced
 * by the file name.
 */
package br.com.jalvetec.ambev.principal.biblioteca.servico_download

import android.app.IntentService
import android.content.Intent
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.biblioteca.ActivityBiblioteca
import br.com.jalvetec.ambev.regras.model.DownloadArquivo
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody

class DownloadArquivoBiblioteca : IntentService("download_file") {

    override fun onHandleIntent(intent: Intent?) {
        // The intent and the "nomearquivo" extra are asserted non-null, so a missing name throws
        // here, outside init_download's try, and no failure update is sent; a missing "posicao"
        // falls back to 0.
        val nome_arquivo = intent!!.getStringExtra("nomearquivo")
        val posicao = intent.getIntExtra("posicao", 0)
        init_download(nome_arquivo!!, posicao)
    }

    private fun init_download(arquivo: String, posicao: Int) {
        try {
            var downloadArquivo = DownloadArquivo()
            downloadArquivo.totalFileSize = 0
            downloadArquivo.onSuccess = true
            downloadArquivo.posicao = posicao
            downloadArquivo.currentFileSize = 0
            downloadArquivo.progress = 0
            // Announces the start with all sizes and progress at zero before any network work.
            sendNotification(downloadArquivo)

            val conexao_call = Conexao(this).download(EndPoint.url_download_arquivo, arquivo)
            // execute() blocks until the response arrives. A null body throws here and is reported
            // through the catch below.
            val body = conexao_call.execute().body().let { it!! }

            escrever_arquivo(body, arquivo, posicao)
        } catch (e: Exception) {
            val mensagem = resources.getString(R.string.biblioteca_download_arquivo_biblioteca_erro)
                .replace("_ARQUIVO", arquivo)

            onDownloadFailed(RuntimeException(mensagem), posicao)
        }
    }

    private fun escrever_arquivo(body: ResponseBody, arquivo: String, posicao: Int): Boolean {
        try {
            // escrever_arquivo returns true once the task is started, not when writing ends, so
            // its result says nothing about whether the file was saved.
            object : AsyncTask<Void?, Void?, Boolean>() {

                protected override fun doInBackground(vararg params: Void?): Boolean {
                    // Rejects an unknown or empty length, such as OkHttp's -1. This also keeps the
                    // percentage calculation below from dividing by zero.
                    if (body.contentLength() <= 0) {
                        val mensage =
                            getString(R.string.biblioteca_download_arquivo_biblioteca_erro).replace(
                                "_ARQUIVO",
                                arquivo
                            )
                        body.close()
                        onDownloadFailed(RuntimeException(mensage), posicao)
                        return false
                    }

                    var inputStream: InputStream? = null
                    var outputStream: OutputStream? = null

                    // FileOutputStream replaces any existing file with the same name.
                    val file = File(getExternalFilesDir(null), arquivo)

                    val inicio_download = System.currentTimeMillis()
                    var counter = 1
                    try {
                        val fileReader = ByteArray(4096)

                        var fileSizeDownloaded = 0L

                        val fileSize = body.contentLength()

                        inputStream = body.byteStream()
                        outputStream = FileOutputStream(file)

                        while (true) {
                            val read = inputStream.read(fileReader)

                            if (read == -1) {
                                break
                            }

                            fileSizeDownloaded += read

                            // Total megabytes are truncated and downloaded megabytes are rounded.
                            // For example, 5,767,168 bytes gives 5 and 2,621,440 bytes gives 3.
                            var total_megas = (fileSize / Math.pow(1024.0, 2.0)).toInt()
                            var megas = Math.round(
                                (fileSizeDownloaded / Math.pow(
                                    1024.0,
                                    2.0
                                )).toDouble()
                            ).toDouble()

                            // Multiplies before dividing in Long arithmetic, so 1,048,576 of
                            // 4,194,304 bytes gives 25.
                            var porcentagem = (fileSizeDownloaded * 100 / fileSize).toInt()

                            val fim_download = System.currentTimeMillis()
                            val total_tempo = fim_download - inicio_download

                            var downloadArquivo = DownloadArquivo()
                            downloadArquivo.totalFileSize = total_megas
                            downloadArquivo.onSuccess = true
                            downloadArquivo.posicao = posicao
                            // progress is reported at most once per 500 ms
                            if (total_tempo > 500 * counter) {
                                downloadArquivo.currentFileSize = megas.toInt()
                                downloadArquivo.progress = porcentagem
                                sendNotification(downloadArquivo)
                                counter++
                            }

                            // The chunk is written after its progress is reported, so the reported
                            // size may run one chunk ahead of the file.
                            outputStream.write(fileReader, 0, read)
                        }
                        // Completion is broadcast before the flush and the closing of the streams
                        // in finally.
                        onDownloadComplete(posicao)

                        outputStream.flush()
                    } catch (ex: IOException) {
                        val mensagem =
                            getString(R.string.biblioteca_download_arquivo_biblioteca_erro).replace(
                                "_ARQUIVO",
                                arquivo
                            )
                        onDownloadFailed(RuntimeException(mensagem), posicao)
                        return false
                    } finally {
                        inputStream?.close()

                        outputStream?.close()
                    }
                    return true
                }
            }.execute()
            return true
        } catch (ex: IOException) {
            // This catch covers only exceptions thrown while creating or starting the task, not
            // errors inside doInBackground.
            val mensagem = resources.getString(R.string.biblioteca_download_arquivo_biblioteca_erro)
                .replace("_ARQUIVO", arquivo)

            onDownloadFailed(RuntimeException(mensagem), posicao)
        }
        return false
    }

    /**
     * Only forwards to sendIntent; no system notification is posted.
     */
    internal fun sendNotification(downloadArquivo: DownloadArquivo) {
        sendIntent(downloadArquivo)
    }

    private fun sendIntent(downloadArquivo: DownloadArquivo) {
        val intent = Intent(ActivityBiblioteca.MESSAGE_PROGRESS)
        intent.putExtra("downloadarquivo", downloadArquivo)
        // LocalBroadcastManager delivers to receivers registered for MESSAGE_PROGRESS within this
        // app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Sizes are left unset and progress is 100, so receivers should rely on progress rather than
     * size to detect the end.
     */
    internal fun onDownloadComplete(posicao: Int) {
        var downloadArquivo = DownloadArquivo()
        downloadArquivo.progress = 100
        downloadArquivo.onSuccess = true
        downloadArquivo.posicao = posicao

        sendIntent(downloadArquivo)
    }

    internal fun onDownloadFailed(e: Exception, posicao: Int) {
        var downloadArquivo = DownloadArquivo()
        downloadArquivo.onSuccess = false
        // Progress is reset to 0 and the exception message becomes msgError.
        downloadArquivo.progress = 0
        downloadArquivo.msgError = e.message
        downloadArquivo.posicao = posicao

        sendIntent(downloadArquivo)
    }
}
