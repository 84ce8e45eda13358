/*
 * Shows the photo-execution records saved for the current survey in a RecyclerView and offers a
 * button to add a new one. onCreate sets the layout and calls controles, which wires the toolbar,
 * list and add button and then starts chama_task with the current survey's id. chama_task clears
 * lista and shows the progress wheel, then reads rows from SQLite. It appends them to lista, hides
 * the progress and calls onRetorno, which decides whether the not-found text is shown and
 * refreshes the adapter. Back and toolbar home both navigate to ActivityColeta.
 */
package br.com.jalvetec.ambev.coleta.foto_execucao

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleFotoExecucao
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucao
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFotoExecucaoDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_lista_generic_button.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaFotoExecucao : AppCompatProjeto() {

    var lista: ArrayList<ColetaFotoExecucao> = ArrayList()
    /**
     * Built with lista when the field is initialised. chama_task only changes lista in place, with
     * clear and addAll, and then calls notifyDataSetChanged.
     */
    var mRecycle: RecycleFotoExecucao = RecycleFotoExecucao(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic_button)
        try {
            controles()
        } catch (e: Exception){
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.coleta_fotos)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mRecycle
        // Clicks on the add button are handled by onClick below.
        fab_adicionar.setOnClickListener(this)
        val p = Pesquisa().retornar(this)
        // If there is no current survey or its id is null, this throws. The catch in onCreate logs
        // it, and the list is never loaded.
        chama_task(p!!.id!!)
    }

    override fun onClick(v: View?) {
        try {
            if (v == fab_adicionar){
                SendIntent.with().mClassFrom(this).mClassTo(ActivityColetaFotoExecucao::class.java).mType(R.integer.slide_from_right).go()
            }
        } catch (e: Exception){
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    /**
     * Hides the not-found text so it does not show under the spinner while a load is running.
     */
    fun show(){
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        val progress: ProgressWheel = findViewById(R.id.mprogress)
        txtNotFound.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    fun hide(){
        val progress: ProgressWheel = findViewById(R.id.mprogress)
        progress.visibility = View.GONE
    }


    private fun chama_task(codPesquisa: Int){
        doAsync {
            // The database read runs in the background; lista and the adapter are only touched
            // inside the uiThread blocks, on the main thread.
            uiThread {
                show()
                lista.clear()
                mRecycle.notifyDataSetChanged()
            }
            // Rows go into a separate local list, so the background thread never touches lista.
            // lista is filled only in the second uiThread block.
            val dados = ArrayList<ColetaFotoExecucao>()
            // If opening or reading the database throws, the error is logged with the last
            // argument false and dados stays empty, so the screen ends up showing the not-found
            // text.
            try {
                val db = SqliteDataBaseHelper.openDB(this@ActivityListaFotoExecucao)
                dados.addAll(ColetaFotoExecucaoDAOHelper(db).select(codPesquisa))
                SqliteDataBaseHelper.closeDB(db)
            } catch (e: Exception){
                LogTrace.logCatch(this@ActivityListaFotoExecucao, this@doAsync.javaClass, e, false)
            }
            uiThread {
                lista.addAll(dados)
                hide()
                onRetorno(!lista.isEmpty(), "")
            }
        }
    }

    /**
     * The text is made visible first and hidden again only when aBoolean is true. For example, a
     * survey with 0 rows gives false, so the not-found text stays visible.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        txtNotFound.visibility = View.VISIBLE
        if (aBoolean){
            txtNotFound.visibility = View.GONE
        }
        mRecycle.notifyDataSetChanged()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Navigates to ActivityColeta with the slide-from-left animation instead of calling super.
     */
    override fun onBackPressed() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
    }
}
