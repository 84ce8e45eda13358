/*
 * Singleton repeating timer driven by a Handler. start posts the first message. Each handled
 * message calls onTick with the current wall-clock time and reposts itself after interval
 * milliseconds, and stop removes any pending message. context must be assigned before start; if it
 * is unset, the exception is caught and printed, and no further message is posted.
 */
package br.com.jalvetec.ambev.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import br.com.jalvetec.ambev.regras.servicos.ServicosTimer

object CountUpTimer {

	private val MSG = 1
	lateinit var context : Context
	lateinit var service : ServicosTimer
	var interval : Long = 0
	private var base : Long = 0

	// handler for count up timer
	private val handler = @SuppressLint("HandlerLeak")
	object : Handler() {
		override fun handleMessage(msg: Message) {
			synchronized(this@CountUpTimer) {

				try {

					Log.e("SERVER_TIMER_CONT", "RODANDO")

					// When the app is no longer running, the timer stops itself and the service it
					// belongs to, without reposting.
					if (!Util.checkAppIsRunning(context)) {
						stop()
						context.stopService(Intent(context, service::class.java))
						return
					}

					val totalTimer = System.currentTimeMillis()

					onTick(totalTimer)

					sendMessageDelayed(obtainMessage(MSG), interval)

				} catch (e: java.lang.Exception) {
					e.printStackTrace()
				}
			}
		}
	}

	fun start(){
		base = SystemClock.elapsedRealtime()
		handler.sendMessage(handler.obtainMessage(MSG))
	}

	fun stop(){
		handler.removeMessages(MSG)
	}

	fun reset(){
		synchronized(this) {
			base = SystemClock.elapsedRealtime()
		}
	}

	fun onTick(elapsedTime: Long) {}
}
