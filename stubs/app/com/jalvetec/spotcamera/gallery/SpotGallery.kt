// Stand-in for the spotcamera camera/gallery library (com.jalvetec.spotcamera), written for this
// project: the library is not available, so its screens make a plain generated JPEG instead of
// taking or picking a photo.
package com.jalvetec.spotcamera.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvetec.spotcamera.FotoGerada

/**
 * The gallery screen. "Selecionar" writes the picture and answers RESULT_OK with the extra
 * "arquivo" (the JPEG's absolute path); back answers RESULT_CANCELED.
 */
class SpotGallery : Activity() {

    lateinit var botaoSelecionar: Button
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tela = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
        }
        tela.addView(TextView(this).apply {
            text = "Galeria"
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        botaoSelecionar = Button(this).apply {
            text = "Selecionar"
            setBackgroundColor(FotoGerada.cor(Color.DKGRAY))
            setTextColor(Color.WHITE)
            setOnClickListener { selecionar() }
        }
        tela.addView(botaoSelecionar)
        setContentView(tela)
    }

    private fun selecionar() {
        val arquivo = FotoGerada.gravar(this, "SpotGallery")
        setResult(RESULT_OK, Intent().putExtra("arquivo", arquivo.absolutePath))
        finish()
    }
}
