/*
 * Shows the Desafio records for the stored Pesquisa's store, which are read from SQLite off the
 * main thread. onCreate sets up the toolbar and the RecyclerView, then controles passes the
 * Pesquisa id and codLoja to carrega_task. carrega_task clears the shared lista and shows the
 * progress bar, queries in the background, appends the results on the UI thread and calls
 * onRetorno to toggle the not-found text. Both Back and Up go to ActivityColeta.
 */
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
    /**
     * The adapter holds this same lista instance, so carrega_task changes lista in place and
     * notifies the adapter; assigning a new list would leave the adapter showing the old one.
     */
    var mRecycle: RecycleDesafio = RecycleDesafio(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_desafio)
        try {
            controles()
        } catch (e: java.lang.Exception) {
            // Any setup failure, including a null Pesquisa, id or codLoja hitting the !!
            // operators, is passed to LogTrace.logCatch with finsh set to true.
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
            // The database query runs in the background; views and the list are touched only
            // inside uiThread.
            uiThread {
                it.show()

                it.lista.clear()
                it.mRecycle.notifyDataSetChanged()
            }

            // Rows are collected into a local list so the background thread never touches lista
            // while the adapter may be reading it.
            val dados = ArrayList<Desafio>()
            val erro: Exception? = try {
                val baseHelper = SqliteDataBaseHelper.openDB(this@ActivityListaDesafio)
                dados.addAll(DesafioDAOHelper(baseHelper).select(codPesquisa, codLoja))
                SqliteDataBaseHelper.closeDB(baseHelper)
                null
            } catch (e: Exception) {
                e
            }

            uiThread {
                // stays true (empty) unless the query completes
                var lista = true
                if (erro == null) {
                    it.lista.addAll(dados)
                    // With zero rows, lista becomes true and onRetorno(false) keeps the not-found
                    // text visible. With three rows, it becomes false and onRetorno(true) hides
                    // the text.
                    lista = it.lista.isEmpty()
                } else {
                    // On error nothing is added, lista stays true, and the not-found text is
                    // shown.
                    LogTrace.logCatch(it, this.javaClass, erro, finsh = false)
                }
                it.hide()
                it.onRetorno(!lista, "")
            }
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val t = findViewById<TextView>(R.id.txtnotfound)
        t.visibility = View.VISIBLE
        // aBoolean is true when the list has items, so the not-found text is hidden only then.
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
     * super is not called here, so voltar fully replaces the default back behavior.
     */
    override fun onBackPressed() {
        voltar()
    }

    private fun voltar() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java)
            .mType(R.integer.slide_from_left).go()
    }
}
