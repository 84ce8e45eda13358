/*
 * Loads a list through MobileMensagemDAOHelper and passes it to onRetorno, between activityUI.show
 * and hide calls.
 */
package br.com.jalvetec.ambev.principal

import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.MobileMensagemDAOHelper
import org.jetbrains.anko.AnkoAsyncContext

class ActivityPrincipalChamaTaskAction(private val principal: ActivityPrincipal, private val asyncContext: AnkoAsyncContext<ActivityPrincipal>) : (ActivityPrincipal) -> Unit {
    override fun invoke(activityUI: ActivityPrincipal) {
        activityUI.show()
        try {
            val db = SqliteDataBaseHelper.openDB(principal)
            // The connection is closed before onRetorno runs, even when select throws.
            val lista = try { MobileMensagemDAOHelper(db).select() } finally { SqliteDataBaseHelper.closeDB(db) }
            activityUI.onRetorno(lista)
        } catch (e: Exception) {
            // After an exception, onRetorno is skipped.
            LogTrace.logCatch(principal, asyncContext.javaClass, e, false)
        }finally {
            // hide always runs, so an error still undoes show.
            activityUI.hide()
        }
    }
}
