/*
 * Lists the extra-point collections saved for the current survey and store, reading them from
 * SQLite into a RecyclerView adapter. On creation it sets up the toolbar and list, hides the add
 * button when a record already exists for the survey id, then reloads the list. Each reload clears
 * the shared list, refills it from the DAO and shows the empty-list text when nothing came back.
 * The add button opens ActivityColetaPontoExtra, while back and home both return to
 * ActivityColeta.
 */
package br.com.jalvetec.ambev.coleta.pontoextra

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecyclePontoExtra
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pnikosis.materialishprogress.ProgressWheel

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaPontoExtra : AppCompatProjeto() {
    /**
     * The adapter holds this same ArrayList instance, so every change to it must be followed by a
     * notify call on mRecycle.
     */
    var lista = ArrayList<ColetaPontoExtra>()
    var mRecycle = RecyclePontoExtra(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic_button)
        try {
            controles()
        } catch (ex: Exception) {
            LogTrace.logCatch(this, javaClass, ex, true)
        }
    }

    private fun controles() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(resources.getString(R.string.coleta_pe))
        findViewById<Toolbar>(R.id.toolbar).subtitle = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val mActionBar = supportActionBar
        mActionBar!!.setDisplayHomeAsUpEnabled(true)

        val mRecyclerView = findViewById<RecyclerView>(R.id.listCenter)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mRecyclerView.adapter = mRecycle

        // The activity itself is the listener; onClick tells the button apart by comparing view
        // references.
        findViewById<FloatingActionButton>(R.id.fab_adicionar).setOnClickListener(this)

        // The !! throws when no survey is returned; onCreate catches the exception and logs it.
        val pesquisa = Pesquisa().retornar(this)!!

        val mSQLite = SqliteDataBaseHelper.openDB(this)
        // The database is opened only for this existence check and closed right after, before the
        // list load opens it again.
        val exists = ColetaPontoExtraDAOHelper(mSQLite).selectExiste(pesquisa.id!!)
        SqliteDataBaseHelper.closeDB(mSQLite)
        // When a record already exists for this survey id, the add button is hidden so no new
        // collection can be started from this screen.
        if (exists)
            findViewById<FloatingActionButton>(R.id.fab_adicionar).visibility = View.GONE
        else
            findViewById<FloatingActionButton>(R.id.fab_adicionar).visibility = View.VISIBLE

        chama_task(pesquisa.id!!, pesquisa.codLoja!!)
    }

    override fun onClick(v: View?) {
        try {
            when {
                v == findViewById<FloatingActionButton>(R.id.fab_adicionar) -> {
                    SendIntent
                            .with()
                            .mClassFrom(this)
                            .mClassTo(ActivityColetaPontoExtra::class.java)
                            .mType(R.integer.slide_from_right)
                            .go()
                }
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(this, javaClass, ex, true)
        }
    }

    /**
     * Redraws just the row at position after a child screen reports back; the boolean is not used.
     */
    override fun onRetorno(value: Boolean, position: Int) {
        try {
            mRecycle.notifyItemChanged(position)
        } catch (ex: Exception) {
            LogTrace.logCatch(this, javaClass, ex, false)
        }
    }

    override fun onRetorno(position: Int) {
        mRecycle.notifyItemChanged(position)
    }

    /**
     * Mostra o ProgressBar circular e esconde o texto de mensagem de lista vazia
     */
    fun show() {
        val textNotFound: TextView = findViewById(R.id.txtnotfound)
        val progress: ProgressWheel = findViewById(R.id.mprogress)
        textNotFound.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Esconde o ProgressBar circular
     */
    fun hide() {
        val progress: ProgressWheel = findViewById(R.id.mprogress)
        progress.visibility = View.GONE
    }

    private fun chama_task(codPesquisa: Int, codLoja: Int) {
        // All the work sits inside uiThread, so the query and the list changes run on the main
        // thread, the same thread the adapter reads lista on.
        doAsync {
            uiThread {
                show()

                // Clearing and notifying first keeps the adapter from showing stale rows while the
                // new ones load.
                lista.clear()
                mRecycle.notifyDataSetChanged()

                var aBoolean = false
                try {

                    val mSQLite = SqliteDataBaseHelper.openDB(this@ActivityListaPontoExtra)
                    lista.addAll(ColetaPontoExtraDAOHelper(mSQLite).select(codPesquisa, codLoja))
                    SqliteDataBaseHelper.closeDB(mSQLite)

                    // Stays false when the query returns no rows or throws before this line.
                    aBoolean = lista.isNotEmpty()

                } catch (ex: Exception) {
                    LogTrace.logCatch(this@ActivityListaPontoExtra, javaClass, ex, false)
                } finally {
                    // Running in finally hides the progress wheel and sets the empty-text state
                    // even when loading fails.
                    hide()
                    onRetorno(aBoolean, "")
                }

            }
        }
    }

    /**
     * The text is shown by default and hidden only on success; for example 3 rows give true and
     * hide it, while 0 rows or an error leave it visible.
     */
    override fun onRetorno(result: Boolean, mensagem: String) {
        val textNotFound: TextView = findViewById(R.id.txtnotfound)
        textNotFound.visibility = View.VISIBLE
        if (result) {
            textNotFound.visibility = View.GONE
        }
        mRecycle.notifyDataSetChanged()
    }

    /**
     * Reloads the list by reading the survey again, so a changed survey or store is picked up; a
     * null survey throws and is logged.
     */
    override fun onRetorno_2(result: Boolean, mensagem: String) {
        try {
            val pesquisa = Pesquisa().retornar(this)
            chama_task(pesquisa?.id!!, pesquisa.codLoja!!)
        } catch (ex: Exception) {
            LogTrace.logCatch(this, javaClass, ex, false)
        }
    }

    /**
     * Home moves to ActivityColeta and still passes the item on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            SendIntent
                    .with()
                    .mClassFrom(this)
                    .mClassTo(ActivityColeta::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back does not call the superclass, so leaving this screen always goes through SendIntent to
     * ActivityColeta.
     */
    override fun onBackPressed() {
        SendIntent
                .with()
                .mClassFrom(this)
                .mClassTo(ActivityColeta::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }

}
