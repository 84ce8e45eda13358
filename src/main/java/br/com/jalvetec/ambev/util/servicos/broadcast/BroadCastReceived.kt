package br.com.jalvetec.ambev.util.servicos.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.servicos.Notificacao

/**
 * Registered by every AppCompatProjeto for the action AppCompatProjeto.mBroadCast ("NOTIFICACAO").
 * A broadcast with extra Data = "CHAMADO" (sent after the tickets were updated) posts the local
 * notification, which opens ActivityChamado.
 */
class BroadCastReceived : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.getStringExtra("Data") == "CHAMADO") {
                Notificacao.registrar()
                    .contexto(context)
                    .titulo(context.resources.getString(R.string.app_name))
                    .mensagem(context.resources.getString(R.string.notificacao_corpo))
                    .go()
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context, javaClass, e, false)
        }
    }
}
