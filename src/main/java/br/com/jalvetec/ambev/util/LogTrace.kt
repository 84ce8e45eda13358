package br.com.jalvetec.ambev.util

import android.content.Context
import android.util.Log

/**
 * Logs an error caught by a screen, task or adapter and returns the text for the user.
 * finsh is true where the catch ends the error (on the UI thread), false where the caller shows
 * the returned text itself (tasks, workers). Either way the error is only logged here: the
 * screen stays open, as the callers expect.
 */
object LogTrace {

    fun logCatch(context: Context?, classe: Class<*>?, e: Throwable?, finsh: Boolean): String {
        val mensagem = e?.message ?: e?.toString() ?: ""
        try {
            val tag = classe?.simpleName ?: context?.javaClass?.simpleName ?: "LogTrace"
            Log.e(tag, if (finsh) "ERRO: $mensagem" else mensagem, e)
        } catch (ex: Throwable) {
            // Logging must never throw back into a catch block.
        }
        return mensagem
    }
}
