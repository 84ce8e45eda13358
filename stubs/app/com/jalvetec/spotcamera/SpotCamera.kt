// Stand-in for the spotcamera camera/gallery library (com.jalvetec.spotcamera), written for this
// project: the library is not available, so its screens make a plain generated JPEG instead of
// taking or picking a photo.
package com.jalvetec.spotcamera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvetec.spotcamera.config.SpotCameraConfig
import com.jalvetec.spotcamera.gallery.SpotGallery

/**
 * The camera screen. "Capturar" writes the photo and answers RESULT_OK with the extra "arquivo"
 * (the JPEG's absolute path); back answers RESULT_CANCELED. With SpotCameraConfig.withGallery a
 * "Galeria" button opens SpotGallery and hands its answer back.
 */
class SpotCamera : Activity() {

    lateinit var botaoCapturar: Button
        private set

    var botaoGaleria: Button? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val corBotao = FotoGerada.cor(Color.DKGRAY)

        val tela = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
        }
        tela.addView(TextView(this).apply {
            text = "Câmera"
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        botaoCapturar = Button(this).apply {
            text = "Capturar"
            setBackgroundColor(corBotao)
            setTextColor(Color.WHITE)
            setOnClickListener { capturar() }
        }
        tela.addView(botaoCapturar)

        if (SpotCameraConfig.withGallery) {
            botaoGaleria = Button(this).apply {
                text = "Galeria"
                setBackgroundColor(corBotao)
                setTextColor(Color.WHITE)
                setOnClickListener {
                    startActivityForResult(Intent(this@SpotCamera, SpotGallery::class.java).putExtras(intent), PEDIDO_GALERIA)
                }
            }
            tela.addView(botaoGaleria)
        }
        setContentView(tela)
    }

    private fun capturar() {
        val arquivo = FotoGerada.gravar(this, "SpotCamera")
        setResult(RESULT_OK, Intent().putExtra("arquivo", arquivo.absolutePath))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PEDIDO_GALERIA && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    private companion object {
        const val PEDIDO_GALERIA = 1
    }
}
