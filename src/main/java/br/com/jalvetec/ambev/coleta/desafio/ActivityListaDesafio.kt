package br.com.jalvetec.ambev.coleta.desafio

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleDesafio
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.sqlite.dao.DesafioDAOHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_lista_desafio.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaDesafio : AppCompatProjeto() {
    var lista: ArrayList<Desafio> = ArrayList()
    var mRecycle: RecycleDesafio = RecycleDesafio(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_desafio)
        try {
            controles()
        } catch (e: java.lang.Exception) {
            LogTrace.logCatch(this, this.javaClass, e, finsh = true)
        }
    }

    @Throws(Exception::class)
    private fun controles() {
        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.coleta_desafio)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val recycle = findViewById<RecyclerView>(R.id.recycle)
        recycle.setHasFixedSize(true)
        recycle.layoutManager = LinearLayoutManager(this)
        recycle.adapter = mRecycle

        // Both the survey and its id and codLoja must be non-null, otherwise the exception reaches
        // the catch in onCreate and is logged with finsh = true.
        val pesquisa = Pesquisa().retornar(this)!!
        val codPesquisa = pesquisa.id
        val codLoja = pesquisa.codLoja
        carrega_task(codPesquisa!!, codLoja!!)
    }

    fun show() {
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        mprogress.visibility = View.GONE
    }

    @Throws(Exception::class)
    fun carrega_task(codPesquisa: Int, codLoja: Int) {
        doAsync {
            // The whole load, including the database query, runs inside uiThread, so views and the
            // list can be touched directly.
            uiThread {
                it.show()

                // Stale rows are cleared and the adapter notified before querying, so a failed
                // load never shows old items.
                it.lista.clear()
                it.mRecycle.notifyDataSetChanged()

                // stays true (empty) unless the query completes
                var lista = true
                try {
                    val baseHelper = SqliteDataBaseHelper.openDB(it)
                    it.lista.addAll(DesafioDAOHelper(baseHelper).select(codPesquisa, codLoja))
                    SqliteDataBaseHelper.closeDB(baseHelper)
                    // After this, lista is true when nothing was found or when the query threw.
                    lista = it.lista.isEmpty()
                } catch (e: Exception) {
                    LogTrace.logCatch(it, this.javaClass, e, finsh = false)
                } finally {
                    // Runs even on failure, so the progress bar always hides and the not-found
                    // state is decided.
                    hide()
                    onRetorno(!lista, "")
                }
            }
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val t = findViewById<TextView>(R.id.txtnotfound)
        // Shown by default; hidden only when there are rows.
        t.visibility = View.VISIBLE
        if (aBoolean) t.visibility = View.GONE
        mRecycle.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> voltar()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back always goes through voltar to ActivityColeta instead of the default back behaviour.
     */
    override fun onBackPressed() {
        voltar()
    }

    private fun voltar() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java)
            .mType(R.integer.slide_from_left).go()
    }
}
