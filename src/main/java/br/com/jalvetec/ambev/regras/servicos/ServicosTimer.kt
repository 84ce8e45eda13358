package br.com.jalvetec.ambev.regras.servicos

import android.app.Service
import android.content.Intent
import android.os.IBinder

import br.com.jalvetec.ambev.util.CountUpTimer

/**
 * Runs CountUpTimer while the app is running. The timer stops itself and this service once
 * Util.checkAppIsRunning reports the app gone.
 */
class ServicosTimer : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CountUpTimer.context = applicationContext
        CountUpTimer.service = this
        // One tick per second.
        CountUpTimer.interval = 1000
        CountUpTimer.stop()
        CountUpTimer.start()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        CountUpTimer.stop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
