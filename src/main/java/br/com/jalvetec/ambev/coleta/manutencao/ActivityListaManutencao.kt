/*
 * Lists the maintenance records of the survey returned by Pesquisa().retornar and keeps two
 * organization flags for that survey in the local SQLite database. onCreate sets up the toolbar,
 * list and add button, loads the records, then reads the stored flags into the two switches. After
 * that, each switch change writes both flags back, inserting a row when the survey has none and
 * updating it otherwise. The list and the adapter share one ArrayList, so every change to it must
 * be followed by notifyDataSetChanged.
 */
package br.com.jalvetec.ambev.coleta.manutencao

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleManutencao
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaManutencao
import br.com.jalvetec.ambev.regras.model.ColetaManutencaoOrganizacao
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaManutencaoDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_lista_manutencao.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaManutencao : AppCompatProjeto(), CompoundButton.OnCheckedChangeListener {

    /**
     * The adapter holds this same instance, so the list is only cleared and refilled, never
     * reassigned.
     */
    var lista : ArrayList<ColetaManutencao> = ArrayList()
    var mRecycle: RecycleManutencao = RecycleManutencao(this,lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_manutencao)
        try {
            /*chama o metodo que preenche os dados na tela*/
            controles()
        }catch (exception : Exception){
            LogTrace.logCatch(this,this.javaClass,exception,true)
        }

    }

    private fun controles(){
        //setando os valores da TOOLBAR
        toolbar.title = resources.getString(R.string.manutencao)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val mRecyclView = findViewById<RecyclerView>(R.id.mRecyclView)
        mRecyclView.setHasFixedSize(true)
        mRecyclView.layoutManager = LinearLayoutManager(this)
        mRecyclView.adapter = mRecycle

        fab_adicionar.setOnClickListener(this)


        // A null survey or id throws here; onCreate catches and logs it, and the switch listeners
        // below are then never attached.
        chama_task(Pesquisa().retornar(this)!!.id!!)

        // Listeners are attached before valida_manutencao_organizacao runs, so a switch it turns
        // on fires onCheckedChanged, which writes the stored values back.
        s_ponto_natural.setOnCheckedChangeListener(this)
        s_ponto_extra.setOnCheckedChangeListener(this)
        valida_manutencao_organizacao()
    }

    private fun valida_manutencao_organizacao() {
        try {

            val db = SqliteDataBaseHelper.openDB(this)
            try {
            val dao = ColetaManutencaoDAOHelper(db)

            val mPesquisa = Pesquisa().retornar(this)!!
            val lista = dao.select_organizacao(mPesquisa.id!!)
            // A null result means the survey has no organization row yet, so the switches keep
            // their layout defaults.
            lista?.let {

                // Only a stored 1 turns a switch on; any other value leaves it off.
                s_ponto_natural.isChecked = it.flPontoNatural == 1

                s_ponto_extra.isChecked = it.flPontoExtra == 1
            }
            } finally {
                SqliteDataBaseHelper.closeDB(db)
            }

        }catch (exception : Exception){
            LogTrace.logCatch(this@ActivityListaManutencao,this@ActivityListaManutencao.javaClass,exception,true)
        }
    }

    /**
     * Both switches share this listener, and the source is ignored because both flags are always
     * written together.
     */
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        atualiza_organizacao()
    }

    private fun atualiza_organizacao(){

        // Opened outside the try, so a failure to open the database reaches the switch callback
        // instead of being logged here.
        val db = SqliteDataBaseHelper.openDB(this)

        try {

            val dao = ColetaManutencaoDAOHelper(db)

            val mPesquisa = Pesquisa().retornar(this)!!
            var lista = dao.select_organizacao(mPesquisa.id!!)

            // The first change for a survey inserts a row; later changes update it, for example
            // natural on and extra off writes 1 and 0.
            if(lista == null){

                val itemColeta = ColetaManutencaoOrganizacao()
                itemColeta.codPesquisa = mPesquisa.id
                itemColeta.flPontoNatural = if(s_ponto_natural.isChecked) 1 else 0
                itemColeta.flPontoExtra = if(s_ponto_extra.isChecked) 1 else 0
                dao.insert(itemColeta)
            }else{
                dao.update_organizado(mPesquisa.id!!,if(s_ponto_natural.isChecked) 1 else 0,if(s_ponto_extra.isChecked) 1 else 0)
            }
        }catch (exception : Exception){
            LogTrace.logCatch(this@ActivityListaManutencao,this@ActivityListaManutencao.javaClass,exception,true)
        }finally {
            // Runs even when the insert or update throws, so the database is closed either way.
            SqliteDataBaseHelper.closeDB(db)
        }

    }

    override fun onClick(p0: View?) {
        try {
            // Only the add button opens the new-record screen; clicks from other views do nothing.
            if (p0 == fab_adicionar) {
                SendIntent.with().mClassFrom(this).mClassTo(ActivityColetaManutencao::class.java).mType(R.integer.slide_from_right).go()
            }
        }catch (exception : Exception){
            LogTrace.logCatch(this,this.javaClass,exception,true)
        }
    }

    fun show(){
        val TextView_Msg: TextView = findViewById(R.id.txtnotfound)
        val progressDialog: ProgressWheel = findViewById(R.id.mprogress)
        TextView_Msg.visibility = TextView.GONE
        progressDialog.visibility = ProgressWheel.VISIBLE
    }

    fun hide(){
        val progressDialog: ProgressWheel = findViewById(R.id.mprogress)
        progressDialog.visibility = ProgressWheel.GONE
    }

    private fun chama_task(id_pesquisa : Int){
        // The block posts straight back to the UI thread, so the query and all list changes run on
        // the main thread, where the adapter also reads the list.
        doAsync {
            uiThread {

                show()
                lista.clear()
                mRecycle.notifyDataSetChanged()

                var sucess = false
                try {
                    val db = SqliteDataBaseHelper.openDB(this@ActivityListaManutencao)
                    try {
                        lista.addAll(ColetaManutencaoDAOHelper(db).select(id_pesquisa))
                    } finally {
                        SqliteDataBaseHelper.closeDB(db)
                    }
                    // An empty result counts the same as a failed query, so the not-found text is
                    // shown in both cases.
                    sucess = lista.isNotEmpty()
                }catch (exception : Exception){
                    LogTrace.logCatch(this@ActivityListaManutencao,this.javaClass,exception,false)
                }finally {
                    hide()
                    // Called from finally, so the progress wheel is hidden and the list refreshed
                    // even after an error.
                    onRetorno(sucess,"")
                }

            }
        }
    }

    /**
     * The message argument is not used; the not-found text is shown first and hidden again only on
     * success.
     */
    override fun onRetorno(sucess: Boolean, mensagem: String) {
        val TextView_Msg: TextView = findViewById(R.id.txtnotfound)
        TextView_Msg.visibility = TextView.VISIBLE
        if(sucess)
            TextView_Msg.visibility = TextView.GONE
        mRecycle.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == android.R.id.home){
            SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
        }

        // The event still goes to the superclass after navigation starts.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces the default back handling with navigation to ActivityColeta and does not call
     * super.
     */
    override fun onBackPressed() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
    }
}
