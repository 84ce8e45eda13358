/*
 * Shows the library entries of a chosen category in a RecyclerView and keeps each row's download
 * state current. Setup builds the toolbar and the list, then fills the category spinner from
 * SQLite. Picking a category reloads the shared list from the database, and onRetorno toggles the
 * empty-state text. A local broadcast receiver, registered during setup and unregistered in
 * onDestroy, writes DownloadArquivo updates into the list entry at the broadcast position and
 * redraws that row. Both up navigation and back go to ActivityPrincipal with a slide-from-left
 * transition.
 */
package br.com.jalvetec.ambev.principal.biblioteca

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterBibliotecaCategoria
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.recycle.RecycleBiblioteca
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Biblioteca
import br.com.jalvetec.ambev.regras.model.DownloadArquivo
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.BibliotecaDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityBiblioteca : AppCompatProjeto(), AdapterView.OnItemSelectedListener {

    /**
     * Changed only in place through clear and addAll and never reassigned here, so the instance
     * handed to mRecycle at construction stays the one being filled.
     */
    var lista : ArrayList<Biblioteca> = ArrayList()
    var mRecycle : RecycleBiblioteca = RecycleBiblioteca(this, lista)

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.action == MESSAGE_PROGRESS) {
                    // The !! throws if the extra is missing; the catch below logs it instead of
                    // crashing the receiver.
                    val downloadarquivo: DownloadArquivo = intent.getParcelableExtra("downloadarquivo")!!
                    if (!downloadarquivo.onSuccess) {
                        Util.mensagemSnack(findViewById<View>(R.id.mcoord), downloadarquivo.msgError!!, R.color.vermelho, 0)
                    }
                    // posicao indexes lista directly. If a category change has cleared or reloaded
                    // the list since the download started, an index outside the list throws and is
                    // only logged.
                    lista[downloadarquivo.posicao!!].download_arquivo = downloadarquivo
                    mRecycle.notifyItemChanged(downloadarquivo.posicao!!)
                }
            } catch (e: Exception) {
                Log.e("ERRO_DOWNLOAD", e.message ?: e.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_biblioteca)

        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun controles(){
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.app_name)
        findViewById<Toolbar>(R.id.toolbar).subtitle = resources.getString(R.string.biblioteca)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val rv = findViewById<View>(R.id.rv) as RecyclerView
        rv.setHasFixedSize(true)
        (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rv.adapter = mRecycle

        // Categories are read once and the database is closed before the spinner adapter is built.
        // filterNotNull then drops any null rows.
        val db = SqliteDataBaseHelper.openDB(this)
        val items = BibliotecaDAOHelper(db).select_categoria()
        SqliteDataBaseHelper.closeDB(db)

        findViewById<Spinner>(R.id.spn_categoria).onItemSelectedListener = this
        findViewById<Spinner>(R.id.spn_categoria).adapter = AdapterBibliotecaCategoria(this, ArrayList(items.filterNotNull()))

        // Must run before any download broadcast is expected, or updates sent earlier are simply
        // not received.
        registrar()

        // The progress wheel starts hidden; show makes it visible only while a category is
        // loading.
        hide()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // Guards against other spinners that might share this listener.
            if (parent == findViewById<Spinner>(R.id.spn_categoria)) {
                val biblioteca : Biblioteca = findViewById<Spinner>(R.id.spn_categoria).getItemAtPosition(position) as Biblioteca
                // A category code of 0 loads nothing. For example, selecting an entry whose
                // codBibliotecaCategoria is 0 clears lista, and onRetorno(false, ...) leaves
                // txtnotfound visible. A null code passes this check and fails at !!, which the
                // catch logs.
                if (biblioteca.codBibliotecaCategoria != 0)
                    chama_task(biblioteca.codBibliotecaCategoria!!)
                else{
                    lista.clear()
                    onRetorno(false, "")
                }
            }
        }catch(e : Exception){
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    fun show(){
        val txtVazio: TextView = findViewById(R.id.txtnotfound)
        val wheel: ProgressWheel = findViewById(R.id.mprogress)
        txtVazio.visibility = View.GONE
        wheel.visibility = View.VISIBLE
    }

    fun hide(){
        val wheel: ProgressWheel = findViewById(R.id.mprogress)
        wheel.visibility = View.GONE
    }

    private fun chama_task(codigo : Int) {
        // The whole body is posted back through uiThread, so the clearing, the query and the
        // adapter updates all run on the main thread in this order.
        doAsync {
            uiThread {
                var success = false
                show()
                lista.clear()
                // The list is emptied and redrawn before the query, so rows from the previous
                // category disappear even if loading fails.
                mRecycle.notifyDataSetChanged()

                try {
                    val db = SqliteDataBaseHelper.openDB(this@ActivityBiblioteca)
                    lista.addAll(BibliotecaDAOHelper(db).select(codigo, this@ActivityBiblioteca).filterNotNull())
                    SqliteDataBaseHelper.closeDB(db)

                    // success is true only when at least one row was loaded; an empty category is
                    // reported the same way as a failure.
                    if (!lista.isEmpty()) {
                        success = true
                    }
                } catch (e: Exception) {
                    LogTrace.logCatch(this@ActivityBiblioteca, javaClass, e, false)
                } finally {
                    hide()
                    onRetorno(success, "")
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * The empty-state text is visible unless success is true; the whole list is redrawn in both
     * cases.
     */
    override fun onRetorno(success: Boolean, mensagem: String) {
        val txtVazio: TextView = findViewById(R.id.txtnotfound)
        txtVazio.visibility = View.VISIBLE
        if (success) {
            txtVazio.visibility = View.GONE
        }

        mRecycle.notifyDataSetChanged()
    }

    private fun registrar(){
        val lbm = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        filter.addAction(MESSAGE_PROGRESS)
        lbm.registerReceiver(broadcastReceiver, filter)
    }

    override fun onDestroy() {
        // Unregistering here stops the receiver from touching lista or views after the activity is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when{
            // Starts ActivityPrincipal and then still returns the default handling result.
            item.itemId == android.R.id.home -> { SendIntent.with()
                    .mClassFrom(this@ActivityBiblioteca)
                    .mClassTo(ActivityPrincipal::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()}
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so leaving this screen happens only through this
        // navigation.
        SendIntent.with()
            .mClassFrom(this@ActivityBiblioteca)
            .mClassTo(ActivityPrincipal::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }

    companion object {
        /**
         * Action string that download senders must use for their local broadcasts to reach the
         * receiver.
         */
        var MESSAGE_PROGRESS : String = "message_progress_download"
    }
}
