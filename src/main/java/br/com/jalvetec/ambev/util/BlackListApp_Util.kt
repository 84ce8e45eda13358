/*
 * Detects installed non-system apps that match a blacklist stored in SQLite and warns the user.
 * retornaListAppBlackList lists candidate apps as BlackListApp records. validaBlackList intersects
 * a stored list with what is installed. validaBlackLIst ties these together: it loads the stored
 * rows, closes the database, runs the match and shows an alert. Every method logs exceptions
 * through LogTrace and returns whatever it had built up to that point.
 */
package br.com.jalvetec.ambev.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.TrafficStats
import android.util.Log
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.BlackListApp
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BlackListAppDAOHelper

class BlackListApp_Util {

	companion object {

		fun retornaListAppBlackList(context: Context): ArrayList<BlackListApp> {
			val listaApp = ArrayList<BlackListApp>()

			try {

				val pm = context.packageManager
				val packages: List<ApplicationInfo> = pm.getInstalledApplications(PackageManager.GET_META_DATA)

				// Percorre a lista de aplicativos e traz onome real da aplicação
				for (packageInfo in packages) {
					// Kotlin's infix and binds tighter than !=, so this tests the FLAG_SYSTEM bit;
					// apps with an empty label are also skipped.
					if (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM != 1 && packageInfo.loadLabel(pm).toString() != "" && packageInfo.packageName != null) {
						val bkApp = BlackListApp()

						bkApp.nome = packageInfo.loadLabel(pm).toString()
						bkApp.packages = packageInfo.packageName

						// These traffic logs read per-uid byte counters from TrafficStats and do
						// not affect the returned list.
						Log.i("TRAFICC", "${packageInfo.loadLabel(pm).toString().trim { it <= ' ' }}/${packageInfo.packageName.toString().trim { it <= ' ' }}");
						Log.i("TRAFICC", "Bytes Enviados: " + TrafficStats.getUidTxBytes(packageInfo.uid));
						Log.i("TRAFICC", "Bytes Recebidos: " + TrafficStats.getUidRxBytes(packageInfo.uid));

						listaApp.add(bkApp)
					}
				}
			} catch (ex: Exception) {
				LogTrace.logCatch(context, context.javaClass, ex, true)
			}

			return listaApp
		}

		fun validaBlackList(bkapp: List<BlackListApp>, context: Context): List<BlackListApp> {
			val listaBK = ArrayList<BlackListApp>()
			val listaApp = ArrayList<ApplicationInfo>()

			try {

				val pm = context.packageManager
				val packages: List<ApplicationInfo> = pm.getInstalledApplications(PackageManager.GET_META_DATA)

				for (packageInfo in packages) {
					if (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM != 1) {
						listaApp.add(packageInfo)
					}
				}

				for (app in listaApp) {
					for (bkApp in bkapp) {
						// The match ignores case, and only the installed name is trimmed. A stored
						// entry with null packages throws, which ends the scan with the matches
						// found so far. Duplicate stored entries are each added.
						if (bkApp.packages!!.toLowerCase() == app.packageName.toLowerCase().trim { it <= ' ' }) {
							listaBK.add(bkApp)
						}
					}
				}

			} catch (ex: Exception) {
				LogTrace.logCatch(context, context.javaClass, ex, true)
			}

			return listaBK
		}

		fun validaBlackLIst(context: Context): Boolean {
			try {
				//SQLITE
				var db = SqliteDataBaseHelper.openDB(context)

				//TRAS DADOS SQLITE
				val dados = BlackListAppDAOHelper(db).select()
				// The database is closed before matching because the rest of the method only needs
				// the rows already read.
				SqliteDataBaseHelper.closeDB(db)

				val appsBk = validaBlackList(dados, context)

				if (appsBk.isNotEmpty()) {
					var apps = ""

					for (blackListApp in appsBk) {
						// Names are joined one per line, so matches A and B append A, newline, B,
						// newline to the message.
						apps += blackListApp.nome + "\n"
					}

					Alerta.show(
						context,
						context.resources.getString(R.string.msg_atencao),
						context.resources.getString(R.string.msg_blacklist) + apps, true
					)

					return false
				}
			} catch (e: Exception) {
				LogTrace.logCatch(context, context.javaClass, e, true)
			}

			// True means either nothing blacklisted was installed or the check failed with an
			// exception.
			return true
		}
	}
}
