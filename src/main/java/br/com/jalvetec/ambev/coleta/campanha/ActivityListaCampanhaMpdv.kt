/*
 * Android screen that lists the current survey's store campaign records from the local SQLite
 * database, with a button that opens the campaign collection screen. onCreate calls controles,
 * which sets up the toolbar and binds the recycler to the shared lista through mRecycle. controles
 * then reads the store code and id from Pesquisa and passes them to chama_task. chama_task clears
 * and reloads lista, toggling the progress wheel, and finishes with onRetorno, which shows or
 * hides the not-found label. Both the home button and back send the user to ActivityColeta.
 */
package br.com.jalvetec.ambev.coleta.campanha

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleColetaCampanhaMpdv
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaCampanhaMpdvDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_lista_generic_button.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaCampanhaMpdv : AppCompatProjeto() {
    /**
     * The adapter is given this list when it is built, and chama_task only changes the list in
     * place with clear and addAll before notifying the adapter.
     */
    var lista: ArrayList<ColetaCampanhaMpdv> = ArrayList()
    /**
     * Built during field initialization, before onCreate runs, with this activity as its context.
     */
    var mRecycle: RecycleColetaCampanhaMpdv = RecycleColetaCampanhaMpdv(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic_button)

        // Setup failures, including the null checks in controles, are logged through LogTrace
        // instead of ending onCreate.
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.campanha_mpdv)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        // The !! cannot fail here, because setSupportActionBar on the line before installs the
        // action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycle_view.setHasFixedSize(true)
        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = mRecycle

        fab_adicionar.setOnClickListener(this)

        // If retornar returns null, or codLoja or id is null, !! throws; onCreate catches it, so
        // chama_task never runs and the list stays empty.
        val pesquisa = Pesquisa().retornar(this)
        chama_task(pesquisa!!.codLoja!!, pesquisa.id!!)
    }

    override fun onClick(v: View?) {
        try {
            // Views are compared by identity with the synthetic fab reference, and any other view
            // is ignored.
            if (v == fab_adicionar) {
                SendIntent.with().mClassFrom(this)
                        .mClassTo(ActivityColetaCampanhaMpdv::class.java)
                        .mType(R.integer.slide_from_right).go()
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    /**
     * show also hides the not-found label, but hide only hides the wheel, so onRetorno decides the
     * label afterwards.
     */
    fun show() {
        val lbMensagem: TextView = findViewById(R.id.txtnotfound)
        val progressWheel: ProgressWheel = findViewById(R.id.mprogress)
        lbMensagem.visibility = View.GONE
        progressWheel.visibility = View.VISIBLE
    }

    fun hide() {
        val progressWheel: ProgressWheel = findViewById(R.id.mprogress)
        progressWheel.visibility = View.GONE
    }

    // Reloads the store's campaigns from the local database and refreshes the list
    private fun chama_task(codLoja: Int, codPesquisa: Int) {
        // The whole body is posted straight to uiThread, so the clear, the query and the
        // notifications all run on the main thread.
        doAsync {
            uiThread {
                show()
                lista.clear()
                mRecycle.notifyDataSetChanged()
                // This stays false when the query throws, so onRetorno then shows the not-found
                // label.
                var mOK = false
                try {
                    val mDb = SqliteDataBaseHelper.openDB(this@ActivityListaCampanhaMpdv)
                    try {
                        lista.addAll(ColetaCampanhaMpdvDAOHelper(mDb).select(codLoja, codPesquisa))
                    } finally {
                        SqliteDataBaseHelper.closeDB(mDb)
                    }
                    // For example, zero rows gives false, so the label shows even though no error
                    // happened.
                    mOK = lista.isNotEmpty()
                }catch (e: Exception) {
                    LogTrace.logCatch(this@ActivityListaCampanhaMpdv, this.javaClass, e, false)
                } finally {
                    hide()
                    onRetorno(mOK, "")
                }
            }
        }
    }

    /**
     * The label is shown first and hidden only when aBoolean is true. The mensagem argument is not
     * read.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val lbMensagem: TextView = findViewById(R.id.txtnotfound)
        lbMensagem.visibility = View.VISIBLE
        if (aBoolean)
            lbMensagem.visibility = View.GONE
        mRecycle.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home opens ActivityColeta with a slide-from-left transition, and super is still called
        // for its return value.
        if (item.itemId == android.R.id.home)
            SendIntent.with().mClassFrom(this)
                    .mClassTo(ActivityColeta::class.java)
                    .mType(R.integer.slide_from_left).go()
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so default back handling is skipped and navigation goes through
     * SendIntent, the same as the home button.
     */
    override fun onBackPressed() {
        SendIntent.with().mClassFrom(this)
                .mClassTo(ActivityColeta::class.java)
                .mType(R.integer.slide_from_left).go()
    }
}
