// Stand-in for the spotcamera camera/gallery library (com.jalvetec.spotcamera), written for this
// project: the library is not available, so its screens make a plain generated JPEG instead of
// taking or picking a photo.
package com.jalvetec.spotcamera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.jalvetec.spotcamera.config.SpotCameraConfig
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Writes the photo the screens hand back: a JPEG of SpotCameraConfig.photoSize. */
internal object FotoGerada {

    private fun tamanho(): Pair<Int, Int> {
        val partes = SpotCameraConfig.photoSize.lowercase(Locale.ROOT).split("x")
        val largura = partes.getOrNull(0)?.trim()?.toIntOrNull() ?: 1600
        val altura = partes.getOrNull(1)?.trim()?.toIntOrNull() ?: 900
        return Math.max(1, largura) to Math.max(1, altura)
    }

    fun cor(padrao: Int): Int = try {
        Color.parseColor(SpotCameraConfig.buttonColor)
    } catch (e: IllegalArgumentException) {
        padrao
    }

    /** Draws the picture (a colour field with the origin and time written on it) and saves it. */
    fun gravar(context: Context, origem: String): File {
        val destino = if (SpotCameraConfig.tempFilePath.isNotEmpty()) File(SpotCameraConfig.tempFilePath)
        else File(context.cacheDir, "temp_file.jpeg")
        destino.parentFile?.mkdirs()

        val (largura, altura) = tamanho()
        val bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(cor(Color.DKGRAY))
        val pincel = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = altura / 12f
            textAlign = Paint.Align.CENTER
        }
        val hora = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Date())
        canvas.drawText(origem, largura / 2f, altura / 2f, pincel)
        canvas.drawText(hora, largura / 2f, altura / 2f + pincel.textSize * 1.5f, pincel)

        FileOutputStream(destino).use { saida ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saida)
        }
        bitmap.recycle()
        return destino
    }
}
