/*
 * Prepares the app process: runs startKoinApp, requests the Firebase instance ID token
 * asynchronously and creates or updates the local SQLite database. The token callback stores the
 * token in ConfiguracaoFirebase only when the task succeeded. A failure in the token request or
 * database steps is logged through LogTrace and swallowed, so startup continues.
 */
package br.com.jalvetec.ambev.util

import android.util.Log

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase

import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.io.File

class Application : SupportApplication() {

    override fun onCreate() {
        super.onCreate()
        startKoinApp()
        // The database file sits under the app's external files directory, inside the folder named
        // by db_name_directory.
        val dexInternalStoragePath =
            File(this.applicationContext.getExternalFilesDir(null)!!.absolutePath + File.separator + resources.getString(R.string.db_name_directory))
        try {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { delegate ->
                this.onTokenComplete(delegate)
            }

            val nIntVersionDB = resources.getInteger(R.integer.versao_db)
            val nIntCurrentVersionDB = SqliteDataBaseHelper.getVersao(this)

            // Example: a resource version of 5 against a stored 4 logs the user out before criaDB
            // runs; equal or lower versions keep the session.
            if (nIntVersionDB > nIntCurrentVersionDB) {
                val login = Login()
                login.deslogar(applicationContext, false)
            }

            SqliteDataBaseHelper.criaDB(
                this,
                dexInternalStoragePath.absolutePath + File.separator + resources.getString(R.string.db_name),
                nIntVersionDB
            )
        } catch (e: Throwable) {
            LogTrace.logCatch(this, this.javaClass, e, false)
        }
    }

    private fun onTokenComplete(delegate: Task<InstanceIdResult>) {

        if (!delegate.isSuccessful) return

        // Get new Instance ID token
        ConfiguracaoFirebase.token = delegate.result!!.token
        Log.i("tokenFirebase", "token atualizado")
    }
}
