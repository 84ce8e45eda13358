// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), written for this project.
// start() downloads the URL with HttpURLConnection on a background thread into
// <destination dir>/<file name>. The data goes to a ".part" file that is renamed when complete, so
// the destination file exists only once the whole download is there. A notification with the
// title and description reports the end when the download is visible in the downloads UI.
package ir.siaray.downloadmanagerplus.classes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class Downloader private constructor(private val context: Context?) {

    private var url: String? = null
    private var visivelNosDownloads = false
    private var pasta: String? = null
    private var nomeArquivo: String? = null
    private var titulo: String? = null
    private var descricao: String? = null
    private var manterTodos = false

    fun setUrl(url: String?): Downloader {
        this.url = url
        return this
    }

    fun setVisibleInDownloadsUi(visible: Boolean): Downloader {
        visivelNosDownloads = visible
        return this
    }

    fun setDestinationDir(dir: String, fileName: String): Downloader {
        pasta = dir
        nomeArquivo = fileName
        return this
    }

    fun setNotificationTitle(title: String): Downloader {
        titulo = title
        return this
    }

    fun setDescription(description: String): Downloader {
        descricao = description
        return this
    }

    /** Whether finished downloads are kept; nothing here ever deletes a finished download. */
    fun setKeptAllDownload(keptAllDownload: Boolean): Downloader {
        manterTodos = keptAllDownload
        return this
    }

    /** Starts the download; it fails with IllegalStateException when no URL or destination is set. */
    fun start(): Downloader {
        val endereco = checkNotNull(url) { "url not set" }
        val destino = File(checkNotNull(pasta) { "destination not set" }, checkNotNull(nomeArquivo) { "destination not set" })
        Thread({ baixar(endereco, destino) }, "downloader").start()
        return this
    }

    private fun baixar(endereco: String, destino: File) {
        val parcial = File(destino.parentFile, destino.name + ".part")
        try {
            destino.parentFile?.mkdirs()
            var atual = URL(endereco)
            var conexao: HttpURLConnection
            var redirecionamentos = 0
            while (true) {
                conexao = atual.openConnection() as HttpURLConnection
                conexao.connectTimeout = 30_000
                conexao.readTimeout = 60_000
                conexao.instanceFollowRedirects = true
                val codigo = conexao.responseCode
                if (codigo in 300..399 && redirecionamentos < 5) {
                    val local = conexao.getHeaderField("Location") ?: break
                    conexao.disconnect()
                    atual = URL(atual, local)
                    redirecionamentos++
                    continue
                }
                if (codigo !in 200..299) throw IOException("HTTP $codigo for $endereco")
                break
            }
            conexao.inputStream.use { entrada ->
                parcial.outputStream().use { saida -> entrada.copyTo(saida) }
            }
            conexao.disconnect()
            if (destino.exists()) destino.delete()
            if (!parcial.renameTo(destino)) throw IOException("cannot write $destino")
            avisar(true)
        } catch (e: Exception) {
            parcial.delete()
            Log.e("Downloader", "download failed: $endereco", e)
            avisar(false)
        }
    }

    private fun avisar(concluido: Boolean) {
        val ctx = context ?: return
        if (!visivelNosDownloads) return
        try {
            val gerenciador = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val canal = "downloads"
            val construtor = if (Build.VERSION.SDK_INT >= 26) {
                gerenciador.createNotificationChannel(NotificationChannel(canal, "Downloads", NotificationManager.IMPORTANCE_LOW))
                android.app.Notification.Builder(ctx, canal)
            } else {
                @Suppress("DEPRECATION")
                android.app.Notification.Builder(ctx)
            }
            val notificacao = construtor
                .setSmallIcon(if (concluido) android.R.drawable.stat_sys_download_done else android.R.drawable.stat_notify_error)
                .setContentTitle(titulo ?: nomeArquivo)
                .setContentText(descricao)
                .setAutoCancel(true)
                .build()
            gerenciador.notify((nomeArquivo ?: "").hashCode(), notificacao)
        } catch (e: Exception) {
            Log.e("Downloader", "notification failed", e)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): Downloader = Downloader(context?.applicationContext ?: context)
    }
}
