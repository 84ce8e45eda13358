/*
 * Downloads the new APK in a background IntentService and reports progress both as a status-bar
 * notification with id 0 and as local broadcasts that ActivityDownload listens to. onHandleIntent
 * builds the notification, then init_download fetches the body and escrever_arquivo streams it
 * into the app's external files directory, broadcasting throttled progress while it writes.
 * Completion and failure each go through one method that broadcasts a final DownloadArquivo and
 * replaces the notification text. The completion message carries the file Uri and MIME type kept
 * in fields during the write. The notification fields are set first in onHandleIntent, and every
 * later method dereferences them with !!, so they depend on that order.
 */
package br.com.jalvetec.ambev.download.servico

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.download.ActivityDownload
import br.com.jalvetec.ambev.regras.model.DownloadArquivo
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

class DownloadNovaVersao : IntentService("Nova versão") {
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Assigned on every chunk in escrever_arquivo and read by onDownloadComplete; if the body has
     * no bytes the loop never assigns them, so completion sends whatever they already held, null
     * on a fresh instance.
     */
    private var uri: Uri? = null
    private var mimeType: String? = null

    override fun onHandleIntent(intent: Intent?) {
            // Runs on the IntentService worker thread, so the blocking download below does not
            // block the UI; any exception that escapes, including one thrown inside
            // onDownloadFailed, is discarded.
            try {
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationBuilder = NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_download_preto)
                    .setContentTitle(resources.getString(R.string.download_title).replace("_PROJETO", resources.getString(R.string.app_name)))
                    .setContentText(resources.getString(R.string.download).replace("_PROJETO", resources.getString(R.string.app_name)))
                    .setAutoCancel(true)

            // Every later update reuses id 0, so each notify replaces this notification.
            notificationManager!!.notify(0, notificationBuilder!!.build())

            init_download()

        } catch (ignored: Exception) {
        }

    }

    private fun init_download() {

        try {

            // A null body makes the !! throw, which is caught here like any network error.
            val response = Conexao(this).download(EndPoint.url_download_nova_versao, resources.getString(R.string.nome_apk_download)).execute()

            escrever_arquivo(response.body()!!)

        } catch (e: Exception) {
            Log.e("ERRO_DOWNLOAD", e.message.toString())
            // The real cause is only logged; the activity receives the generic download_erro text.
            onDownloadFailed(RuntimeException(resources.getString(R.string.download_erro).replace("_PROJETO", resources.getString(R.string.app_name))))
        }

    }

    private fun escrever_arquivo(response: ResponseBody): Boolean {

        var input: InputStream? = null
        var output: OutputStream? = null

        try {

            // FileOutputStream overwrites any file of the same name left by an earlier download.
            val file = File(getExternalFilesDir(null), resources.getString(R.string.nome_apk_download))

            val lastTimeCheck = System.currentTimeMillis()

            val data = ByteArray(4096)
            // contentLength() is -1 when the size is unknown; then progress stays 0 and the total
            // rounds to 0 MB.
            val fileSize: Long = response.contentLength()
            var fileSizeDownloaded: Long = 0

            input = response.byteStream()

            output = FileOutputStream(file)

            var i = 1

            var count: Int
            while (true) {
                count = input!!.read(data)
                if (count == -1) {
                    break
                }

                fileSizeDownloaded += count.toLong()

                // Example: a total of 15,728,640 bytes gives 15 MB; with 7,864,320 read, 7.5
                // rounds to 8 MB and progress is 50.
                val fileSize1 = (fileSize / Math.pow(1024.0, 2.0)).toInt()
                val fileSizeDownloaded1 = Math.round(fileSizeDownloaded / Math.pow(1024.0, 2.0)).toDouble()
                val progress = if (fileSize > 0) (fileSizeDownloaded * 100 / fileSize).toInt() else 0

                val date1 = System.currentTimeMillis()
                val diff: Long = date1 - lastTimeCheck

                val arquivo = DownloadArquivo()
                arquivo.totalFileSize = fileSize1
                arquivo.onSuccess = true
                arquivo.posicao = 0

                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws; that is not an IOException, so it reaches init_download's
                // catch.
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(this, "br.com.jalvetec.ambev.provider", file)
                } else {
                    Uri.fromFile(file)
                }

                mimeType = Util.retornaMimeType(file, this)

                // progresso enviado no máximo a cada 500 ms
                if (diff > 500 * i) {
                    arquivo.currentFileSize = fileSizeDownloaded1.toInt()
                    arquivo.progress = progress
                    sendNotification(arquivo)
                    i++
                }

                output.write(data, 0, count)

            }

            // Completion is broadcast before the stream is flushed and closed in the finally
            // block.
            onDownloadComplete(0)
            output.flush()
            return true

        } catch (e: IOException) {

            Log.e("ERRO_DOWNLOAD", e.message.toString())
            onDownloadFailed(RuntimeException(resources.getString(R.string.download_erro).replace("_PROJETO", resources.getString(R.string.app_name))))
            return false

        } finally {

            try {

                input?.close()
                output?.close()

            } catch (e: IOException) {

                Log.e("ERRO_DOWNLOAD", e.message.toString())
                onDownloadFailed(RuntimeException(resources.getString(R.string.download_erro).replace("_PROJETO", resources.getString(R.string.app_name))))
                // A return inside finally replaces the true or false returned above; init_download
                // ignores the result either way.
                return false

            }

        }

    }

    private fun sendNotification(download: DownloadArquivo) {

        sendIntent(download)

        // The maximum is 100 because progress is a percentage.
        notificationBuilder!!.setProgress(100, download.progress, false)
        notificationBuilder!!.setContentText(String.format(resources.getString(R.string.download_notificacao),
                download.currentFileSize,
                download.totalFileSize))
        notificationManager!!.notify(0, notificationBuilder!!.build())

    }

    private fun sendIntent(download: DownloadArquivo) {

        val intent = Intent(ActivityDownload.MESSAGE_PROGRESS)
        // The cast selects the Parcelable overload of putExtra, which the activity reads back with
        // getParcelableExtra.
        intent.putExtra("novaversao", download as Parcelable)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

    }

    private fun onDownloadComplete(posicao: Int?) {

        val download = DownloadArquivo()
        download.progress = 100
        download.onSuccess = true
        download.posicao = posicao
        download.uriFile = uri
        download.mimeType = mimeType

        sendIntent(download)

        notificationManager!!.cancel(0)
        // setProgress(0, 0, false) removes the progress bar, leaving only the completion text.
        notificationBuilder!!.setProgress(0, 0, false)
        notificationBuilder!!.setContentText(resources.getString(R.string.download_completo).replace("_PROJETO", resources.getString(R.string.app_name)))
        notificationManager!!.notify(0, notificationBuilder!!.build())

    }

    private fun onDownloadFailed(e: Exception) {

        val download = DownloadArquivo()
        download.onSuccess = false
        download.progress = 0
        // This is the localized generic message, which the activity shows in a snackbar.
        download.msgError = e.message
        download.posicao = 0

        sendIntent(download)

        notificationManager!!.cancel(0)
        notificationBuilder!!.setProgress(0, 0, false)
        notificationBuilder!!.setContentText(resources.getString(R.string.download_erro).replace("_PROJETO", resources.getString(R.string.app_name)))
        notificationManager!!.notify(0, notificationBuilder!!.build())

    }

}
