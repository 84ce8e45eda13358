// Stand-in for SiliCompressor (com.iceteck.silicompressorr), written for this project.
// No video encoder is at hand here, so compressVideo cannot lower the bitrate: it writes the video
// unchanged, as a new file in the destination folder, and returns that file's path.
package com.iceteck.silicompressorr

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SiliCompressor private constructor(private val context: Context) {

    /**
     * Writes the video at [videoUri] into [destinationDir] (created if needed) as
     * VIDEO_<time>.mp4 and returns the new file's absolute path.
     */
    fun compressVideo(videoUri: Uri, destinationDir: String, outWidth: Int, outHeight: Int, bitrate: Int): String {
        val pasta = File(destinationDir)
        pasta.mkdirs()
        val nome = "VIDEO_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4"
        val destino = File(pasta, nome)
        val entrada = if (videoUri.scheme == null || videoUri.scheme == "file") File(videoUri.path!!).inputStream()
        else context.contentResolver.openInputStream(videoUri) ?: throw FileNotFoundException(videoUri.toString())
        entrada.use { origem ->
            destino.outputStream().use { saida -> origem.copyTo(saida) }
        }
        return destino.absolutePath
    }

    companion object {
        @JvmStatic
        fun with(context: Context): SiliCompressor = SiliCompressor(context.applicationContext ?: context)
    }
}
