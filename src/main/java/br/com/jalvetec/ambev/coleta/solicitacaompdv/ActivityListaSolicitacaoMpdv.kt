/*
 * Shows a two-level request list for the current Pesquisa in one RecyclerView: level 0 lists
 * material types, and picking one reloads the same list and adapter with that type's materials.
 * The `nivel` field decides which query chama_task runs, whether the save menu item appears and
 * what going back does. chama_task empties the shared list on the UI thread, queries SQLite in the
 * background, then refills the list and switches the progress and "not found" views. Quantities
 * typed in the adapter are written into the list items, and gravarSolicitacao checks them and
 * rewrites the stored rows before returning to level 0.
 */
package br.com.jalvetec.ambev.coleta.solicitacaompdv

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleMaterialMpdv
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.MaterialMpdvDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_lista_generic.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Acts as the adapter's onSelect listener, receiving type selection, quantity entry and both
 * onRetorno refresh callbacks.
 */
class ActivityListaSolicitacaoMpdv : AppCompatProjeto(), RecycleMaterialMpdv.onSelect {

    /**
     * Created in controles; lateinit, so chama_task or onRetorno would throw if called before
     * controles runs.
     */
    lateinit var mRecycle: RecycleMaterialMpdv
    /**
     * Holds only 0 (type list) or 1 (material list): it is incremented only from 0 and decremented
     * only from 1.
     */
    private var nivel: Int = 0
    /**
     * The same instance is handed to the adapter, so filling or clearing it changes what the
     * adapter shows once it is notified.
     */
    val listaMaterialMpdv: ArrayList<MaterialMpdv> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic)
        try {
            controles()
        }catch (exc: Exception){
            LogTrace.logCatch(this, this.javaClass, exc, true)
        }
    }

    /**
     * Any exception here, including a null Pesquisa, id or codLoja hitting the !! below, is caught
     * and logged by onCreate.
     */
    private fun controles() {
        toolbar.title = resources.getString(R.string.solicitacao_mpdv)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mRecycle = RecycleMaterialMpdv(this, listaMaterialMpdv)
        listaMaterial.setHasFixedSize(true)
        listaMaterial.layoutManager = LinearLayoutManager(this)
        listaMaterial.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        listaMaterial.adapter = mRecycle
        val pesquisa = Pesquisa().retornar(this)!!
        chama_task(pesquisa.id!!, pesquisa.codLoja!!, 0, nivel)
    }

    /**
     * Hides the "not found" text while loading; onRetorno decides whether it shows again.
     */
    fun show(){
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        val progressWheel: ProgressWheel = findViewById(R.id.mprogress)
        txtNotFound.visibility = View.GONE
        progressWheel.visibility = View.VISIBLE
    }

    fun hide(){
        val progressWheel: ProgressWheel = findViewById(R.id.mprogress)
        progressWheel.visibility = View.GONE
    }

    /**
     * codTipoMaterial is read only when nivel is not 0, so level-0 callers pass 0.
     */
    private fun chama_task(codPesquisa: Int, codLoja: Int, codTipoMaterial: Int, nivel: Int){

        // The database query runs in the background; the menu, the views and the list are touched
        // only inside uiThread, the same thread the adapter reads the list from.
        doAsync {
            uiThread {
                show()
                // Makes onCreateOptionsMenu run again, so the save item's visibility follows the
                // new nivel.
                invalidateOptionsMenu()
                listaMaterialMpdv.clear()
                mRecycle.notifyDataSetChanged()
            }
            // Rows are collected in a local list, so the background thread never writes the list
            // the adapter reads.
            val dados = ArrayList<MaterialMpdv>()
            try {
               val database = SqliteDataBaseHelper.openDB(this@ActivityListaSolicitacaoMpdv)
               try {
               if (nivel == 0) {
                   dados.addAll(MaterialMpdvDAOHelper(database).selectTipoMaterialSolicitacao(codLoja, codPesquisa, nivel))
               } else {
                    dados.addAll(MaterialMpdvDAOHelper(database).selectMaterialSolicitacao(codLoja, codTipoMaterial, codPesquisa, nivel))
               }
               } finally {
                   SqliteDataBaseHelper.closeDB(database)
               }
            } catch (exc: Exception) {
                LogTrace.logCatch(this@ActivityListaSolicitacaoMpdv, this.javaClass, exc, false)
            }
            uiThread {
                listaMaterialMpdv.addAll(dados)
                // This always runs; when the query throws the list stays empty and the
                // "not found" text is shown.
                hide()
                onRetorno(!listaMaterialMpdv.isEmpty(), "")
            }

        }
    }

    /**
     * aBoolean is true when the list has rows; the message argument is not used.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        txtNotFound.visibility = View.VISIBLE
        if (aBoolean) {
            txtNotFound.visibility = View.GONE
        }
        mRecycle.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_salvar_solicitacao_mpdv, menu)
        // Saving is offered only at the material level.
        menu!!.findItem(R.id.id_gravar_solicitacao_mpdv).isVisible = nivel == 1
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up on the toolbar goes through onBackPressed, so it follows the same two-level
        // navigation as the back key.
        when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.id_gravar_solicitacao_mpdv -> {
                gravarSolicitacao()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun gravarSolicitacao() {
        val pesquisa = Pesquisa().retornar(this)!!
        // Any item without a quantity blocks the save: an alert is shown and nothing is written.
        var possuiQtdNuloOuVazio = listaMaterialMpdv.any { it.qtdColetada == null || it.qtdColetada.toString() == "" }
        if(possuiQtdNuloOuVazio){
            val titulo = resources.getString(R.string.msg_atencao)
            val mensagem = resources.getString(R.string.solicitacao_mpdv_nulo_ou_vazio)
            Alerta.show(this, titulo, mensagem, false)
            return
        }
        // The !! cannot fail here because null quantities returned above; this only picks the
        // confirmation text, e.g. three items all at 0 get solicitacao_mpdv_mensagem_gravar.
        var possuiQtdAcimaDeZero = listaMaterialMpdv.any { it.qtdColetada!! > 0 }

        var mensagem = ""
        if(possuiQtdAcimaDeZero){
            mensagem = getString(R.string.deseja_gravar)
        }else{
            mensagem = getString(R.string.solicitacao_mpdv_mensagem_gravar)
        }



        // On "yes", each item's rows for its codMaterial and the Pesquisa id are deleted and
        // inserted again on one open database. An exception stops the loop, is logged and the
        // database is still closed. onBackPressed then runs anyway, returning to level 0 because
        // saving is only visible at level 1.
        Alerta.show(this, getString(R.string.solicitacao_mpdv), mensagem, getString(R.string.btn_sim),
                DialogInterface.OnClickListener { _, _ ->
                    if(listaMaterialMpdv.isNotEmpty()){
                        val database = SqliteDataBaseHelper.openDB(this)
                        try {
                            for(materialMpdv in listaMaterialMpdv){
                                MaterialMpdvDAOHelper(database).deleteRegistros(materialMpdv.codMaterial, pesquisa.id!!)
                                MaterialMpdvDAOHelper(database).insertColeta(materialMpdv, pesquisa.id!!)
                            }
                        } catch (exc: Exception) {
                            LogTrace.logCatch(this@ActivityListaSolicitacaoMpdv, this@ActivityListaSolicitacaoMpdv.javaClass, exc, true)
                        } finally {

                            SqliteDataBaseHelper.closeDB(database)
                        }
                    }
                    onBackPressed()
                }, false)
    }

    /**
     * Redraws one row after the adapter reports a change at that position.
     */
    override fun onRetorno(aBoolean: Boolean, posicao: Int) {
        mRecycle.notifyItemChanged(posicao)
    }
    /**
     * At level 1 it drops to level 0 and reloads the types with codTipoMaterial 0. At level 0 it
     * opens ActivityColeta with the slide-from-left resource. super is not called.
     */
    override fun onBackPressed() {
        try {
            val pesquisa = Pesquisa().retornar(this)!!

            if(nivel == 1){
                nivel--
                chama_task(pesquisa.id!!, pesquisa.codLoja!!, 0, nivel)
            }else{
                SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
            }



        } catch (exc: Exception) {
            LogTrace.logCatch(this@ActivityListaSolicitacaoMpdv, this@ActivityListaSolicitacaoMpdv.javaClass, exc, true)
        }

    }

    /**
     * From level 0 it moves to level 1; already at level 1 it stays there and reloads with the new
     * type.
     */
    override fun selectTipoMaterial(codTipoMaterial: Int) {
        try {
            val pesquisa = Pesquisa().retornar(this)!!

            if(nivel == 0){
                nivel++
            }
            chama_task(pesquisa.id!!, pesquisa.codLoja!!, codTipoMaterial, nivel)

        } catch (exc: Exception) {
            LogTrace.logCatch(this@ActivityListaSolicitacaoMpdv, this@ActivityListaSolicitacaoMpdv.javaClass, exc, true)
        }

    }

    /**
     * position indexes the list shared with the adapter, so adapter positions match; the quantity
     * stays in memory until gravarSolicitacao stores it.
     */
    override fun onColetarSolicitacaoMpdv(position: Int, qtd: Int) {
        listaMaterialMpdv[position].qtdColetada = qtd
    }

}
