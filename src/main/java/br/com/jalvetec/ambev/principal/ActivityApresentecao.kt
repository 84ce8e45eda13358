/*
 * Shows an opening screen that pulses the logo, then routes the user onward. onCreate builds the
 * layout and starts the animation. When the animation ends, the activity posts itself as a
 * Runnable, and run picks the next screen from the stored login.
 */
package br.com.jalvetec.ambev.principal

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.ImageView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class ActivityApresentecao : AppCompatProjeto(), Runnable {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_apresentacao)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this,this.javaClass, e, true)
        }

    }

    fun controles() {
        YoYo.with(Techniques.Pulse)
                .duration(1000)
                .repeat(2)
                .onEnd {
                    // Runs run() on this thread's looper 100 ms after the pulse ends, so
                    // navigation waits for the animation.
                    Handler().postDelayed(this,100)
                }.playOn(findViewById<ImageView>(R.id.logospottopo))
    }

    override fun run() {
        try {
            val login = Login().retornar(this)
            // A stored login is started directly; with none, the user goes to ActivityLogin.
            if (login != null)
                Login().iniciar(this, login, true)
            else {
                SendIntent
                        .with()
                        .mClassFrom(this)
                        .mClassTo(ActivityLogin::class.java)
                        .mType(R.integer.slide_from_right)
                        .go()
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this,this.javaClass, e, true)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when( keyCode) {
            // Back returns false without calling super, so the base class's default back handling
            // never starts here.
            KeyEvent.KEYCODE_BACK -> false
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
