// Stand-in for the spotcamera camera/gallery library (com.jalvetec.spotcamera), written for this
// project: the library is not available, so its screens make a plain generated JPEG instead of
// taking or picking a photo.
package com.jalvetec.spotcamera.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File

object SupportImagem {

    /**
     * The picture in [arquivo], decoded at a reduced size no smaller than [largura] x [altura]
     * (power-of-two steps) and turned upright by its EXIF orientation. Null when it can't be read.
     */
    @JvmStatic
    fun ajustOrientation(arquivo: File, largura: Int, altura: Int): Bitmap? {
        return try {
            val limites = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(arquivo.absolutePath, limites)
            if (limites.outWidth <= 0 || limites.outHeight <= 0) return null

            var amostra = 1
            while (limites.outWidth / (amostra * 2) >= largura && limites.outHeight / (amostra * 2) >= altura) {
                amostra *= 2
            }
            val bitmap = BitmapFactory.decodeFile(arquivo.absolutePath, BitmapFactory.Options().apply { inSampleSize = amostra })
                ?: return null

            val orientacao = ExifInterface(arquivo.absolutePath)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val matriz = Matrix()
            when (orientacao) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matriz.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matriz.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matriz.postRotate(270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matriz.postScale(-1f, 1f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matriz.postScale(1f, -1f)
                ExifInterface.ORIENTATION_TRANSPOSE -> { matriz.postRotate(90f); matriz.postScale(-1f, 1f) }
                ExifInterface.ORIENTATION_TRANSVERSE -> { matriz.postRotate(270f); matriz.postScale(-1f, 1f) }
                else -> return bitmap
            }
            val girado = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matriz, true)
            if (girado !== bitmap) bitmap.recycle()
            girado
        } catch (e: Exception) {
            null
        }
    }
}
