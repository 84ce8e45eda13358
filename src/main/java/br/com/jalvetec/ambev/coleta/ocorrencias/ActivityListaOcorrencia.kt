/*
 * Shows the occurrences recorded for the current survey, with a button that opens the occurrence
 * entry screen and back navigation to the collection screen. onCreate builds the toolbar, then the
 * recycler, which reads the current Pesquisa and loads its occurrences, then the add button. The
 * RecycleOcorrencia adapter holds listaOcorrencia itself, so each load refills that list in place
 * and calls notifyDataSetChanged. show, hide and onRetorno switch the progress bar and not-found
 * text around the load.
 */
package br.com.jalvetec.ambev.coleta.ocorrencias

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleOcorrencia
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.OcorrenciaDAOHelper

import kotlinx.android.synthetic.main.layout_lista_generic_button.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaOcorrencia : AppCompatProjeto() {

    private lateinit var mRecycle: RecycleOcorrencia
    private val listaOcorrencia: ArrayList<ColetaOcorrencia> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic_button)

        try {

            setUpToolbar()
            setUpRecycler()
            setUpButtom()

        }catch (e: Exception){
            // Any setup failure ends up here, including a null survey or id at the !! in
            // setUpRecycler.
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun setUpButtom() {

        fab_adicionar.setOnClickListener {

            SendIntent.with()
                    .mClassFrom(this)
                    .mClassTo(ActivityColetaOcorrencia::class.java)
                    .mType(R.integer.slide_from_right)
                    .go()
        }
    }

    private fun setUpToolbar() {
        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.ocorrencia)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }


    private fun setUpRecycler() {

        mRecycle = RecycleOcorrencia(this, listaOcorrencia)
        recycle.setHasFixedSize(true)
        val mLinearLayout= LinearLayoutManager(this)
        recycle.layoutManager = mLinearLayout
        recycle.adapter = mRecycle

        // retornar may give null, and the double !! turns a missing survey or id into an exception
        // caught in onCreate.
        val mPesquisa = Pesquisa().retornar(this)
        carregaOcorrencias(mPesquisa!!.id!!)

    }


    private fun carregaOcorrencias(codPesquisa: Int) {

        doAsync {

            // The async block only hands off to uiThread, so the open, select and close below all
            // run on the main thread together with the view updates.
            uiThread {

                show()
                // Emptying and notifying first keeps the adapter from showing old rows while the
                // query runs.
                listaOcorrencia.clear()
                mRecycle.notifyDataSetChanged()

                var retorno = false
                try {

                    val mDatabase = SqliteDataBaseHelper.openDB(this@ActivityListaOcorrencia)
                    listaOcorrencia.addAll(OcorrenciaDAOHelper(mDatabase).select(codPesquisa))
                    SqliteDataBaseHelper.closeDB(mDatabase)
                    // retorno stays false when the select throws or returns no rows.
                    retorno = !listaOcorrencia.isEmpty()

                }catch (e: Exception){
                    LogTrace.logCatch(this@ActivityListaOcorrencia, javaClass, e, false)
                }finally {
                    // Runs whether or not the query failed, so the spinner is hidden and the list
                    // refreshed in every case.
                    hide()
                    onRetorno(retorno, "")
                }

            }
        }
    }

    private fun show() {
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    private fun hide() {
        mprogress.visibility = View.GONE
    }
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        // Shown by default and hidden only when rows were loaded; for example, an empty select
        // passes false and the text stays visible.
        txtnotfound.visibility = View.VISIBLE
        if(aBoolean) txtnotfound.visibility = View.GONE

        mRecycle.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == android.R.id.home){
            this.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onBackPressed() {
        // super is not called, so back only asks SendIntent to open ActivityColeta with the
        // slide_from_left transition.
        SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityColeta::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }


}
