package br.com.jalvetec.ambev.regras.servicos

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log

import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.Tracker
import br.com.jalvetec.ambev.rx.atendimentonotificacao.viewmodel.AtendimentoNotificacaoViewModel
import br.com.jalvetec.ambev.rx.checkinoutbackground.viewmodel.CheckInOutBackgroundViewModel
import br.com.jalvetec.ambev.rx.configuracao.viewmodel.ConfiguracaoViewModel
import br.com.jalvetec.ambev.rx.tracker.viewmodel.TrackerViewModel
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TrackerDAOHelper
import br.com.jalvetec.lgusa_promotor.principal.gps.GPSLocation

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.koin.android.ext.android.inject

class ServicosTracker : Service() {

    val gps = GPSLocation(this)

    override fun onCreate() {
        super.onCreate()
        startService()
    }

    /**
     * Interval in minutes between tracker ticks. It stays 60 when there is no "TRACKER"
     * configuration row or when reading it throws.
     */
    private var timeDelay: Int? = 60
    private val TAG = "SERVER START"

    private val viewModelTracker: TrackerViewModel by inject()

    private val viewModelCheckInOutBackGround: CheckInOutBackgroundViewModel by inject()

    private val viewModelConfiguracao: ConfiguracaoViewModel by inject()

    private val viewModelAtendimentoNotificacao: AtendimentoNotificacaoViewModel by inject()

    private fun startService() {

        // Scheduled from Date(), so the first tick runs immediately and then repeats every
        // timeDelay minutes.
        val mTimer = Timer()

        try {
            val msg = "STARTADO"
            Log.i(TAG, msg)

            val db = SqliteDataBaseHelper.openDB(this@ServicosTracker)

            var tempoTracker = ConfiguracaoDAOHelper(db).select("TRACKER")
            SqliteDataBaseHelper.closeDB(db)

            if (tempoTracker != null) {
                // descricao must hold whole minutes. "15" gives 15 * 60 * 1000 = 900000 ms. A
                // non-numeric value throws, is logged, and keeps the previous delay.
                timeDelay = tempoTracker.descricao!!.toInt()
            }

            SqliteDataBaseHelper.closeDB(db)
        } catch (e: Exception) {
            LogTrace.logCatch(this@ServicosTracker, javaClass, e, false)
        }

        // timeDelay is in minutes
        mTimer.scheduleAtFixedRate(
            MainTask(),
            Date(),
            (timeDelay!! * 60 * 1000).toLong()
        )

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper,
     * not on the Timer thread.
     */
    private val toastHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {

                //Aciona rastreio
                val db = SqliteDataBaseHelper.openDB(this@ServicosTracker)
                // Without a location fix the whole tick is skipped, including the check-in/out
                // send.
                val location = gps.location ?:
                return

                var login = Login().retornar(this@ServicosTracker)

                // Falls back to the stored login row when Login().retornar gives null.
                if (login == null) login = LoginDAOHelper(db).select()

                if (login != null) {
                    val tracker = Tracker()

                    tracker.codPessoa = login.codPessoa
                    tracker.data = FormataData.retornaDataFormat(FormataData.SQL_3)
                    tracker.latitude = "" + location.latitude
                    tracker.longitude = "" + location.longitude
                    tracker.bateria = "" + Util.getBatteryLevel(this@ServicosTracker)
                    tracker.flEnviado = 0

                    //Gravar no banco de dados tracker
                    TrackerDAOHelper(db).insert(tracker)
                    SqliteDataBaseHelper.closeDB(db)

                    Log.e("TRACKER", "CHAMOU TASK")

                    viewModelTracker?.enviaTracker()
                }

                // These run on every tick with a location, whether or not a login was found.
                viewModelCheckInOutBackGround?.enviaCheckInOut()
                viewModelConfiguracao.loadConfiguracao()
                viewModelAtendimentoNotificacao.loadAtendimentoNotificacao()
            } catch (e: Exception) {
                LogTrace.logCatch(this@ServicosTracker, javaClass, e, false)
            }

        }
    }

    override fun unbindService(conn: ServiceConnection) {
        super.unbindService(conn)
    }

    private inner class MainTask : TimerTask() {

        override fun run() {
            // The message content is ignored; this only moves the work onto the handler's thread.
            toastHandler.sendEmptyMessage(0)
        }
    }
}
