/*
 * Reads a boolean through CalendarioSemanaDAOHelper.select and always delivers it to onRetorno_2
 * with an empty message.
 */
package br.com.jalvetec.ambev.principal

import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.CalendarioSemanaDAOHelper
import org.jetbrains.anko.AnkoAsyncContext

class ActivityPrincipalCalendarioAction(private val principal: ActivityPrincipal, private val asyncContext: AnkoAsyncContext<ActivityPrincipal>) : (ActivityPrincipal) -> Unit {
    override fun invoke(activityUI: ActivityPrincipal) {
        // Stays false when opening or querying fails, so errors report false.
        var calendarioSemana = false

        try {
            val db = SqliteDataBaseHelper.openDB(principal)
            try {
                calendarioSemana = CalendarioSemanaDAOHelper(db).select()
            } finally {
                // Closes the connection even if select throws.
                SqliteDataBaseHelper.closeDB(db)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(principal, asyncContext.javaClass, e, false)
        }finally {
            // Called in every case, whether or not an exception occurred.
            activityUI.onRetorno_2(calendarioSemana, "")
        }
    }
}
