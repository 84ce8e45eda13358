/*
 * Shows a system notification that opens ActivityChamado with its parent back stack. Callers chain
 * registrar(), contexto, titulo and mensagem on a NotificacaoManager, then go() copies those
 * values into a new Notificacao and posts it at once. On Android O and later a high-importance
 * channel is created under the same id the builder uses.
 */
package br.com.jalvetec.ambev.util.servicos

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chamado.ActivityChamado
import br.com.jalvetec.ambev.util.LogTrace

class Notificacao private constructor(notificacao: NotificacaoManager) {

    /**
     * Copied once from the builder; contexto must have been set before go(), since notificar
     * dereferences it with !!.
     */
    private val mContexto: Context? = notificacao.context
    private val mTitulo: String? = notificacao.titulo
    private val mMensagem: String? = notificacao.mensagem

    fun notificar() {
        try {
            val notificationBuilder = NotificationCompat.Builder(mContexto!!, "notify_001")
                    .setSmallIcon(R.drawable.logo_jalvetec_2)
                    .setContentTitle(mTitulo)
                    .setContentText(mMensagem)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            val completeIntent = Intent(mContexto, ActivityChamado::class.java)
            // addParentStack adds the parent activities declared in the manifest, so Back from
            // ActivityChamado returns through them.
            val completePendingIntent = TaskStackBuilder.create(mContexto)
                    .addParentStack(ActivityChamado::class.java)
                    .addNextIntent(completeIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager =
                    mContexto.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelId = "notify_001"
            // Channels exist only from API 26; below that the builder's PRIORITY_MAX governs how
            // the notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel's user-visible name comes from notificacao_corpo.
                val description: String = mContexto.resources.getString(R.string.notificacao_corpo)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(notificationChannelId, description, importance)
                notificationManager.createNotificationChannel(channel)
                notificationBuilder.setChannelId(notificationChannelId)
            }

            notificationBuilder.setContentIntent(completePendingIntent)
            // Fixed id 0 means each new notification replaces the one already shown.
            notificationManager.notify(0, notificationBuilder.build())
        }catch (e: Exception){
            LogTrace.logCatch(mContexto!!, mContexto.javaClass, e,false)

        }
    }

    /**
     * Fluent builder: each setter stores its value and returns the same instance for chaining.
     */
    class NotificacaoManager() {
        var context: Context? = null
        var titulo: String? = null
        var mensagem: String? = null

        fun contexto(context: Context): NotificacaoManager {
            this.context = context
            return this
        }

        fun titulo(titulo: String): NotificacaoManager {
            this.titulo = titulo
            return this
        }

        fun mensagem(mensagem: String): NotificacaoManager {
            this.mensagem = mensagem
            return this
        }

        fun go() {
            Notificacao(this).notificar()
        }
    }

    companion object {
        /**
         * Entry point; returns an empty builder, so an unset title or message stays null.
         */
        fun registrar(): NotificacaoManager {
            return NotificacaoManager()
        }
    }
}
