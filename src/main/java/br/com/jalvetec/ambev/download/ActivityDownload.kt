/*
 * Drives the screen that downloads and installs a new version of the app. It starts the
 * DownloadNovaVersao service and shows that service's local broadcasts on a progress bar, a status
 * text and a retry button. Each broadcast carries a DownloadArquivo under the MESSAGE_PROGRESS
 * action and the extra "novaversao". The receiver registered in onCreate and removed in onDestroy
 * turns each one into a progress update, an error message with the button shown again, or, on
 * success at 100 percent, a package-install intent after which the screen closes. The download
 * starts on first creation and again on each button press.
 */
package br.com.jalvetec.ambev.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.download.servico.DownloadNovaVersao
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.DownloadArquivo
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

import com.google.android.material.floatingactionbutton.FloatingActionButton

class ActivityDownload : AppCompatProjeto(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_download)

        try {
            controles()
            registrar()
            // A screen recreated from saved state does not queue the download again.
            if (savedInstanceState == null) start()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun controles() {

        // The title resource contains the marker _PROJETO, which is replaced with app_name; the
        // same substitution is used for every message on this screen and in the service.
        findViewById<FloatingActionButton>(R.id.fab_download).setOnClickListener(this)
        (findViewById<TextView>(R.id.tituloProjeto) as TextView).text = this.resources.getString(R.string.download).replace("_PROJETO", this.resources.getString(R.string.app_name))

    }

    override fun onDestroy() {
        // Pairs with registrar() in onCreate; without it the LocalBroadcastManager singleton would
        // keep delivering to, and referencing, a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onClick(v: View?) {

        try {

            if (v == findViewById<FloatingActionButton>(R.id.fab_download)) {
                // Disabling and hiding the button keeps a second download from being queued while
                // one runs; the receiver's finally re-enables it, and only its error paths make it
                // visible again.
                findViewById<FloatingActionButton>(R.id.fab_download).isEnabled = false
                findViewById<FloatingActionButton>(R.id.fab_download).visibility = View.GONE
                start()
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun start() {

        val serviceIntent = Intent(this, DownloadNovaVersao::class.java)
        // IntentService queues each start, so repeated starts run downloads one after another, not
        // in parallel.
        startService(serviceIntent)

    }

    private fun registrar() {

        val localBroadcastManager = LocalBroadcastManager.getInstance(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction(MESSAGE_PROGRESS)
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key returns false without reaching super.onKeyDown, so the superclass's back
        // handling is skipped; other keys go to super as usual.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event)
    }

    /**
     * Broadcast Receiver para atualizar o status da barra de progresso
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            try {

                if (intent.action == MESSAGE_PROGRESS) {

                    // A missing extra makes arquivo!! throw, which lands in the catch below and
                    // shows the exception text.
                    val arquivo = intent.getParcelableExtra<DownloadArquivo>("novaversao")
                    val progressBar = findViewById<ProgressBar>(R.id.progress)
                    progressBar.progress = arquivo!!.progress

                    if (arquivo.onSuccess) {
                        if (arquivo.progress == 100) {
                            (findViewById<TextView>(R.id.progress_text) as TextView).text = resources.getString(R.string.download_completo).replace("_PROJETO", resources.getString(R.string.app_name))

                            val install: Intent
                            // Uses the same SDK check as the service: on N and later the Uri is a
                            // FileProvider content Uri and goes to ACTION_INSTALL_PACKAGE, while
                            // older versions get a file Uri with ACTION_VIEW.
                            install = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Intent(Intent.ACTION_INSTALL_PACKAGE)
                            } else {
                                Intent(Intent.ACTION_VIEW)
                            }

                            install.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            install.setDataAndType(arquivo.uriFile, arquivo.mimeType)
                            // The installer runs in another app and can read the content Uri only
                            // through this grant.
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            // If no installed app can handle the intent, the exception goes to the
                            // catch below, which shows the message in red and brings the button
                            // back.
                            if (install.resolveActivity(packageManager) == null) {
                                throw RuntimeException(resources.getString(R.string.download_erro_instalar).replace("_PROJETO", resources.getString(R.string.app_name)))
                            }
                            finish()
                            startActivity(install)
                        } else {
                            (findViewById<TextView>(R.id.progress_text) as TextView).text = String.format(resources.getString(R.string.download_notificacao), arquivo.currentFileSize, arquivo.totalFileSize)
                        }
                    } else {
                        Util.mensagemSnack(findViewById(R.id.mcoord), arquivo.msgError!!, R.color.vermelho, R.drawable.ic_fechar)
                        findViewById<FloatingActionButton>(R.id.fab_download).visibility = View.VISIBLE
                    }


                }

            } catch (e: Exception) {
                Log.e("ERRO_DOWNLOAD", e.message.toString())
                (findViewById<TextView>(R.id.progress_text) as TextView).text = e.message.toString()
                (findViewById<TextView>(R.id.progress_text) as TextView).setTextColor(resources.getColor(R.color.vermelho))
                findViewById<FloatingActionButton>(R.id.fab_download).visibility = View.VISIBLE
            } finally {
                // Runs for every broadcast, progress ones included, so the button ends up enabled
                // even while it stays hidden.
                findViewById<FloatingActionButton>(R.id.fab_download).isEnabled = true
            }

        }
    }

    companion object {

        /**
         * The service uses this same field for the action of its broadcasts, so the filter in
         * registrar() and the sender always match.
         */
        var MESSAGE_PROGRESS = "message_progress_download_nova_versao"
    }

}
