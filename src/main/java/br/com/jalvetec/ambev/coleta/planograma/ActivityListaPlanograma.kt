/*
 * Lists the planogram entries for the current survey and store, reading them from the local
 * database in a background block. onCreate calls controles, which sets the toolbar, attaches the
 * adapter field to the recycler and starts carrega_task with the survey id and store code.
 * carrega_task clears lista, queries into a local list off the main thread, then on the UI thread
 * appends the rows to lista, hides the progress bar and calls onRetorno to set the not-found text.
 * Up and back both go to ActivityColeta.
 */
package br.com.jalvetec.ambev.coleta.planograma

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecyclePlanograma
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Planograma
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.PlanogramaDAOHelper

import kotlinx.android.synthetic.main.layout_lista_generic.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaPlanograma : AppCompatProjeto() {

    private var nivel : Int = 0
    private var categoria : Int = 0

    var lista: ArrayList<Planograma> = arrayListOf()
    /**
     * Built at construction with this activity and the same lista instance, so later clear and
     * addAll calls reach the adapter once it is notified.
     */
    var mRecycle : RecyclePlanograma = RecyclePlanograma(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic)

        try {

            controles()

        }catch (e: Exception){
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun controles() {

        toolbar.title = resources.getString(R.string.planograma)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This local RecyclerView shadows the adapter field, and this.mRecycle below refers to the
        // RecyclePlanograma.
        val mRecycle: RecyclerView = findViewById(R.id.recycle)
        mRecycle.setHasFixedSize(true)
        mRecycle.layoutManager = LinearLayoutManager(this)
        mRecycle.adapter = this.mRecycle

        // A null survey, id or store code throws here and is logged by the catch in onCreate.
        val pesquisa = Pesquisa().retornar(this)!!
        carrega_task(pesquisa.id!!, pesquisa.codLoja!!)

    }

    fun show() {
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        mprogress.visibility = View.GONE
    }

    @Throws(Exception::class)
    fun carrega_task(codPesquisa: Int, codLoja: Int){

        show()

        lista.clear()
        mRecycle.notifyDataSetChanged()

        doAsync {

            // Rows and any error are kept in locals so that lista and the views are changed only
            // inside uiThread.
            val dados = arrayListOf<Planograma>()
            var erro: Exception? = null
            try {

                val mDatabase = SqliteDataBaseHelper.openDB(this@ActivityListaPlanograma)
                val mPlanogramaDAO = PlanogramaDAOHelper(mDatabase)
                dados.addAll(mPlanogramaDAO.select(codPesquisa, codLoja))
                SqliteDataBaseHelper.closeDB(mDatabase)

            } catch (e: Exception) {
                erro = e
            }

            uiThread {
                // erro is a captured var, so the compiler cannot smart-cast it and !! is needed;
                // it is the activity.
                if (erro != null) LogTrace.logCatch(it, it.javaClass, erro!!, false)

                it.lista.addAll(dados)
                // True only with no error and at least one row; a failed query gives false and
                // leaves the not-found text shown.
                val retorno = erro == null && !it.lista.isEmpty()

                it.hide()
                it.onRetorno(retorno, "")
            }


        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtNotFound = findViewById<View>(R.id.txtnotfound) as TextView
        txtNotFound.visibility = View.VISIBLE
        if(aBoolean) txtNotFound.visibility = View.GONE
        mRecycle.notifyDataSetChanged()
    }

    /**
     * Refreshes one row by adapter position, logging any exception instead of throwing it.
     */
    override fun onRetorno(posicao: Int) {
        try {
            mRecycle.notifyItemChanged(posicao)
        }catch (e: Exception){
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == android.R.id.home){

            // The home arrow opens ActivityColeta directly and still falls through to the
            // superclass handler.
            SendIntent.with()
                    .mClassFrom(this)
                    .mClassTo(ActivityColeta::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {

        // super is not called, so back only triggers the SendIntent navigation.
        SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityColeta::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }



}
