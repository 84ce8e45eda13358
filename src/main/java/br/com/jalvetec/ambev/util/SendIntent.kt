package br.com.jalvetec.ambev.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import br.com.jalvetec.ambev.R

/**
 * Moves from one screen to another: SendIntent.with().mClassFrom(a).mClassTo(c).mType(t)
 * [.mBundle(b)].go(). The bundle travels as the extra "bundle". mType takes the resource id
 * R.integer.slide_from_right (forward) or R.integer.slide_from_left (back) and picks the slide.
 * The screen it leaves is finished, so no screen finishes itself after go().
 */
class SendIntent private constructor(envio: SendIntentManager) {

    private val mClassFrom: Activity? = envio.classFrom
    private val mClassTo: Class<*>? = envio.classTo
    private val mType: Int? = envio.type
    private val mBundle: Bundle? = envio.bundle

    fun enviar() {
        try {
            val intent = Intent(mClassFrom!!, mClassTo!!)
            if (mBundle != null) {
                intent.putExtra("bundle", mBundle)
            }
            mClassFrom.startActivity(intent)
            when (mType) {
                R.integer.slide_from_right -> mClassFrom.overridePendingTransition(
                    R.anim.sendintent_entra_direita, R.anim.sendintent_sai_esquerda)
                R.integer.slide_from_left -> mClassFrom.overridePendingTransition(
                    R.anim.sendintent_entra_esquerda, R.anim.sendintent_sai_direita)
            }
            mClassFrom.finish()
        } catch (e: Exception) {
            LogTrace.logCatch(mClassFrom, javaClass, e, false)
        }
    }

    class SendIntentManager {
        var classFrom: Activity? = null
        var classTo: Class<*>? = null
        var type: Int? = null
        var bundle: Bundle? = null

        fun mClassFrom(classFrom: Activity?): SendIntentManager {
            this.classFrom = classFrom
            return this
        }

        fun mClassTo(classTo: Class<*>): SendIntentManager {
            this.classTo = classTo
            return this
        }

        fun mType(type: Int): SendIntentManager {
            this.type = type
            return this
        }

        fun mBundle(bundle: Bundle?): SendIntentManager {
            this.bundle = bundle
            return this
        }

        fun go() {
            SendIntent(this).enviar()
        }
    }

    companion object {
        fun with(): SendIntentManager {
            return SendIntentManager()
        }
    }
}
