package br.com.jalvetec.ambev.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File
import java.io.FileOutputStream

/**
 * Photo helpers: a photo is read scaled down to fit largura x altura (the box is turned when the
 * photo is portrait), and turned upright by its EXIF orientation.
 */
object SupportImagem {

    // The upright, reduced bitmap, or null when the file cannot be decoded.
    fun ajustOrientation(file: File, largura: Int, altura: Int): Bitmap? {
        return try {
            val opcoes = BitmapFactory.Options()
            opcoes.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, opcoes)
            if (opcoes.outWidth <= 0 || opcoes.outHeight <= 0) return null

            val graus = retornaGraus(file)
            // Size of the photo as it will stand after the rotation.
            var larguraFoto = opcoes.outWidth
            var alturaFoto = opcoes.outHeight
            if (graus == 90 || graus == 270) {
                larguraFoto = opcoes.outHeight
                alturaFoto = opcoes.outWidth
            }
            // A portrait photo fits the box turned, so 640 x 480 takes it as 480 x 640.
            var maxLargura = largura
            var maxAltura = altura
            if ((alturaFoto > larguraFoto) != (altura > largura)) {
                maxLargura = altura
                maxAltura = largura
            }

            // inSampleSize halves the decode while it still covers the box.
            var amostra = 1
            while (larguraFoto / (amostra * 2) >= maxLargura && alturaFoto / (amostra * 2) >= maxAltura) {
                amostra *= 2
            }
            val leitura = BitmapFactory.Options()
            leitura.inSampleSize = amostra
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, leitura) ?: return null

            val matrix = Matrix()
            if (graus != 0) matrix.postRotate(graus.toFloat())
            val larguraLida = if (graus == 90 || graus == 270) bitmap.height else bitmap.width
            val alturaLida = if (graus == 90 || graus == 270) bitmap.width else bitmap.height
            val escala = minOf(maxLargura.toFloat() / larguraLida, maxAltura.toFloat() / alturaLida, 1f)
            if (escala < 1f) matrix.postScale(escala, escala)

            if (matrix.isIdentity) bitmap
            else {
                val saida = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (saida != bitmap) bitmap.recycle()
                saida
            }
        } catch (e: Exception) {
            LogTrace.logCatch(null, javaClass, e, false)
            null
        }
    }

    // Writes the upright, reduced photo over the same file (JPEG), so its name stays. A file that
    // is not an image is returned untouched.
    @Throws(Exception::class)
    fun ajustOrientationFile(file: File, largura: Int, altura: Int): File {
        val bitmap = ajustOrientation(file, largura, altura) ?: return file
        FileOutputStream(file).use { saida ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saida)
        }
        bitmap.recycle()
        return file
    }

    private fun retornaGraus(file: File): Int {
        return try {
            when (ExifInterface(file.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }
}
