/*
 * Shows the logged-in person's dashboard page in a WebView under a toolbar. Both the toolbar's
 * back item and the system back button go to ActivityPrincipal through SendIntent. The page URL is
 * EndPoint.URL_DASHBOARD with _CODPESOA replaced by the person's codPessoa, which comes from
 * Login().retornar or, if that returns null, from the stored login row read through
 * LoginDAOHelper.
 */
package br.com.jalvetec.ambev.principal.dashboard

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint

class ActivityDashBoard : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dashboard)
        try {
            setUpToolbar()
            loadWebView()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar_dashboard) as Toolbar
        setSupportActionBar(toolbar)
    }

    private fun loadWebView() {
        try {
            val webView = findViewById<View>(R.id.wvDash) as WebView
            // JavaScript and DOM storage are enabled for the page's scripts, and setting a
            // WebViewClient keeps link loads inside this WebView instead of opening a browser.
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = WebViewClient()

            val sqLiteDatabaseObj: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
            val loginDAO = LoginDAOHelper( sqLiteDatabaseObj)
            // Tries the login from Login().retornar first and reads it from the database only when
            // that returns null.
            var login: Login? = Login().retornar(this)
            if(login == null) {
                 login = loginDAO.select()
            }
            // The database is closed before the page loads, since the login has already been read.
            sqLiteDatabaseObj.close()
            // Substitui o marcador _CODPESOA pelo código da pessoa logada
            webView.loadUrl(EndPoint.URL_DASHBOARD.replace("_CODPESOA", login!!.codPessoa.toString()))
            // Builds the URL again here just to log it.
            Log.i("url",EndPoint.URL_DASHBOARD.replace("_CODPESOA", login.codPessoa.toString()))
        } catch (e: Exception) {
            // e.message can be null, so toString supplies a non-null text for Log.e.
            Log.e("erro webview", e.message ?: e.toString())
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_voltar, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only the voltar item is handled here; other items go to the superclass.
        if (id == R.id.voltar) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Does not call super, so the default finish does not run here; navigation goes through
     * SendIntent with a slide-from-left transition.
     */
    override fun onBackPressed() {
        SendIntent.with()
            .mClassFrom(this)
            .mClassTo(ActivityPrincipal::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }
}
