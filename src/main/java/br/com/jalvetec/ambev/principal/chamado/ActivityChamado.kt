/*
 * Shows the logged-in person's service calls in a list and reloads them from the local SQLite
 * database. controles sets up the toolbar, the recycler and the add button, then calls onTask.
 * onTask runs chamaTask, which refills the shared lista and reports through onRetorno so the
 * not-found text can be shown or hidden. The refresh menu item asks for confirmation before
 * running TaskAtualizaChamado, and the onRetorno_2 and onRetorno_3 callbacks reload the list
 * afterwards. Home and back both go to ActivityPrincipal with a slide-from-left transition.
 */
package br.com.jalvetec.ambev.principal.chamado

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.principal.chamado.fragmento.FragmentoDialogoChamado
import br.com.jalvetec.ambev.recycle.RecycleChamado
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.TaskAtualizaChamado
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pnikosis.materialishprogress.ProgressWheel
import kotlinx.android.synthetic.main.layout_chamado.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityChamado : AppCompatProjeto(), View.OnClickListener {

    var lista: ArrayList<AtendimentoChamado> = ArrayList()
    /**
     * The adapter holds this same lista instance, so every change to lista must be followed by a
     * notifyDataSetChanged call on mRecycle.
     */
    var mRecycle = RecycleChamado(this, lista)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_chamado)
        try {
            // Any exception during setup, including one from the first load, is logged with the
            // true flag instead of ending onCreate abruptly.
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.atualiza_chamado, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                SendIntent.with()
                        .mClassFrom(this)
                        .mClassTo(ActivityPrincipal::class.java)
                        .mType(R.integer.slide_from_left).go()
            }
            R.id.ic_atualiza_chamado -> {

                // The task runs only if the user confirms with the yes button; nothing runs
                // otherwise.
                Alerta.show(this,
                        resources.getString(R.string.atendimento),
                        resources.getString(R.string.atualizar_os_dados),
                        resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener { _, _ ->
                            TaskAtualizaChamado(
                                    this).execute()
                        }, false)

            }
        }

        // The home case does not return early, so the item still reaches the superclass after
        // navigation starts.
        return super.onOptionsItemSelected(item)
    }

    private fun controles() {

        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.atendimento)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycler_view.setHasFixedSize(true)
        recycler_view.addOnScrollListener(Util.mScrolled(fab_adicionar, this, true))
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recycler_view.adapter = mRecycle
        fab_adicionar.setOnClickListener(this)

        // This call must come after the adapter is attached, because chamaTask notifies mRecycle.
        onTask()
    }

    override fun onBackPressed() {
        SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityPrincipal::class.java)
                .mType(R.integer.slide_from_left).go()
    }

    override fun onClick(v: View?) {
        try {
            if (v == fab_adicionar) {
                // The button is disabled before the non-cancelable dialog opens, so repeated taps
                // cannot open a second dialog.
                fab_adicionar.isClickable = false
                val mFragmentoDialogoChamado = FragmentoDialogoChamado()
                mFragmentoDialogoChamado.isCancelable = false
                mFragmentoDialogoChamado.show(supportFragmentManager, fab_adicionar)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    fun onTask() {
        // Both non-null assertions throw if there is no stored login or it has no codPessoa. In
        // onCreate that exception is caught and logged through controles.
        chamaTask(Login().retornar(this)!!.codPessoa!!)
    }

    /**
     * On success the list is reloaded. On failure the message may contain HTML markup, which is
     * converted to plain text for the alert.
     */
    override fun onRetorno_2(sucesso: Boolean, mensagem: String) {
        try {
            if (sucesso) {
                onTask()
            } else Alerta.show(this,
                    resources.getString(R.string.msg_atencao), Html.fromHtml(mensagem).toString(), false)
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    override fun onRetorno_3(sucesso: Boolean, mensagem: String) {
        try {
            // The list is reloaded whatever the value of sucesso.
            onTask()
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    /**
     * The not-found text is hidden while loading. hide leaves it hidden, and onRetorno decides
     * whether to show it again.
     */
    fun show() {
        val txtNotFound = findViewById<TextView>(R.id.txtnotfound)
        val progress = findViewById<ProgressWheel>(R.id.mprogress)
        txtNotFound.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    fun hide() {
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
    }

    private fun chamaTask(
            codPessoa: Int) {
        // The block switches straight back to the UI thread, so the database query runs on the
        // main thread.
        doAsync {
            // the list is reloaded from the local database on the UI thread
            uiThread {
                show()

                // The list is cleared and the adapter notified before querying, so stale rows
                // disappear even if the query fails.
                lista.clear()
                mRecycle.notifyDataSetChanged()
                var isI = false
                try {
                    val db = SqliteDataBaseHelper.openDB(this@ActivityChamado)
                    try {
                        lista.addAll(AtendimentoDAOHelper(db).select(codPessoa))
                    } finally {
                        // The database is closed even when select throws.
                        SqliteDataBaseHelper.closeDB(db)
                    }

                    // isI is true only when select returned rows. It stays false after an
                    // exception, so a failed load is treated the same as an empty one.
                    isI = !lista.isEmpty()

                } catch (e: Exception) {
                    LogTrace.logCatch(this@ActivityChamado, this.javaClass, e, false)
                } finally {
                    // Running this in finally means the spinner is hidden and onRetorno is called
                    // on every path.
                    hide()
                    this@ActivityChamado.onRetorno(isI, "")
                }
            }
        }
    }

    override fun onRetorno(sucesso: Boolean, mensagem: String) {
        val txtNotFound = findViewById<TextView>(R.id.txtnotfound)
        // The text is shown by default and hidden only on success. For example, zero rows leaves
        // it visible over an empty list.
        txtNotFound.visibility = View.VISIBLE
        if (sucesso) {
            txtNotFound.visibility = View.GONE
        }
        mRecycle.notifyDataSetChanged()
    }

    override fun onRetorno(sucesso: Boolean, mensagem: String, objeto: AtendimentoChamado) {
        // The item is appended in memory without a database reload, then reported as a success. A
        // list of 0 rows becomes 1, and the not-found text is hidden.
        lista.add(objeto)
        this.onRetorno(true, "")
    }
}
