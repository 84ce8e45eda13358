package br.com.jalvetec.ambev.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads pictures into views with Glide (from a URL or a local path), and downloads a picture to a
 * file. Mind the argument order: buscar takes the URL before the view, the others after it.
 */
object CarregaImagemDaUrl {

    fun buscar(context: Context?, url: String, imageView: ImageView) {
        Glide.with(context ?: imageView.context).load(url).into(imageView)
    }

    fun carregaImagen(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url).into(imageView)
    }

    fun carregaImagen_url(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url).into(imageView)
    }

    // caminhoLocal is a file path on the device.
    fun carregaImagen_galeria(context: Context, imageView: ImageView, caminhoLocal: String) {
        Glide.with(context).load(File(caminhoLocal)).into(imageView)
    }

    /**
     * Downloads url into destino on the calling (background) thread. The file is written only
     * when the server answers 200, through a temporary file, so a failed download leaves no
     * partial picture under the final name.
     */
    @Throws(Exception::class)
    fun retornaImagem_2(context: Context, url: String, destino: File): File {
        val conexao = URL(url).openConnection() as HttpURLConnection
        try {
            conexao.connectTimeout = 30000
            conexao.readTimeout = 30000
            conexao.instanceFollowRedirects = true
            if (conexao.responseCode != HttpURLConnection.HTTP_OK) {
                throw RuntimeException(String.format("HTTP %d: %s", conexao.responseCode, url))
            }
            destino.parentFile?.mkdirs()
            val temporario = File(destino.absolutePath + ".tmp")
            conexao.inputStream.use { entrada ->
                FileOutputStream(temporario).use { saida -> entrada.copyTo(saida) }
            }
            if (!temporario.renameTo(destino)) {
                temporario.copyTo(destino, true)
                temporario.delete()
            }
        } finally {
            conexao.disconnect()
        }
        return destino
    }
}
