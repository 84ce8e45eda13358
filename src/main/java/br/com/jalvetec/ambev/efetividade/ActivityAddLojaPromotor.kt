/*
 * Screen where a supervisor narrows stores by state, city and banner, fetches a store list for one
 * promoter, filters it by typed text, ticks stores and sends the ticked ones. Lookup rows for the
 * three spinners come from local SQLite through EstadoCidadeDAOHelper, and choosing a state or
 * city refills the spinners below it. The store list lista_roteiro is one object shared with the
 * RecyclerView adapter, so every refill happens in place. Both background tasks get this activity
 * as their OnCallbackTask, and their results come back through the onRetorno overloads. Back, home
 * and a successful send all return to ActivityListaEfetividade with the same codPessoa and nivel
 * that were received.
 */
package br.com.jalvetec.ambev.efetividade

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterEstadoCidade
import br.com.jalvetec.ambev.recycle.RecycleRoteiroAddLoja
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.EstadoCidade
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.EstadoCidadeDAOHelper
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallbackTask
import br.com.jalvetec.ambev.util.webclient.tasks.TaskBuscarLojasRoteiroPromotor
import br.com.jalvetec.ambev.util.webclient.tasks.TaskMinhaEquipeEnvioAdicionarLojas
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pnikosis.materialishprogress.ProgressWheel

/**
 * The class is its own listener for spinner selection, button clicks, search text and task
 * callbacks, so each handler tells its source apart by comparing the view with findViewById
 * results.
 */
class ActivityAddLojaPromotor :  AppCompatProjeto(), AdapterView.OnItemSelectedListener, View.OnClickListener, OnCallbackTask, SearchView.OnQueryTextListener {

    /**
     * This exact list object is handed to the adapter on the next line, so code must clear and
     * refill it rather than assign a new list, or the adapter would keep showing stale rows.
     */
    private  var lista_roteiro: ArrayList<Roteiro> = java.util.ArrayList()
    private var mRecycle :RecycleRoteiroAddLoja? = RecycleRoteiroAddLoja(this, lista_roteiro)
    /**
     * codPessoa and nivelTela stay 0 unless the launching intent carries a "bundle" extra, and
     * they are sent back unchanged on every navigation out of this screen.
     */
    private var codPessoa: Int? = 0
    private var nivelTela: Int? = 0
    private var codSupervisor: Int? = 0
    /**
     * These two lists back the city and banner spinner adapters, so onItemSelected mutates them in
     * place and then notifies the adapters.
     */
    private val lista_cidade = java.util.ArrayList<EstadoCidade>()
    private val lista_bandeira = java.util.ArrayList<EstadoCidade>()

    /**
     * Any exception during setup is logged through LogTrace rather than crashing the activity,
     * which can leave the screen partly wired.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_buscar_lojas_roteiro_promotor)
        try {
            controles()
        }catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun controles() {

        findViewById<Toolbar>(R.id.toolbar).title =  resources.getString(R.string.app_name)
        findViewById<Toolbar>(R.id.toolbar).subtitle = resources.getString(R.string.add_loja_promotor)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        // codSupervisor keeps its default of 0 when no login is stored or the login has no
        // codPessoa.
        val login = Login().retornar(this)
        if(login?.codPessoa != null){
            this.codSupervisor =  login.codPessoa
        }
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            codPessoa = bundle.getInt("codPessoa")
            nivelTela = bundle.getInt("nivel")
        }
        val recyclerView: RecyclerView = findViewById(R.id.recycler_loja_promotor)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mRecycle
        findViewById<SearchView>(R.id.sc_procurar_loja).setOnQueryTextListener(this)
        findViewById<FloatingActionButton>(R.id.fab_pesquisar).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_salvar).setOnClickListener(this)
        // The progress wheel starts hidden; show() is the step that brings it back and also hides
        // the not-found text.
        hide()

        findViewById<Spinner>(R.id.spn_uf).onItemSelectedListener = this
        findViewById<Spinner>(R.id.spn_cidade).onItemSelectedListener = this

        // One database connection serves all three lookups and is closed at the end. Until a state
        // is chosen, the city and banner spinners hold only the single entry returned by
        // selecioneCidade and selecioneBandeira.
        val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
        val helperEstadoCidade = EstadoCidadeDAOHelper(db)
        findViewById<Spinner>(R.id.spn_uf).adapter = AdapterEstadoCidade(this, helperEstadoCidade.selectUf())
        lista_cidade.add(helperEstadoCidade.selecioneCidade())
        findViewById<Spinner>(R.id.spn_cidade).adapter = AdapterEstadoCidade(this, lista_cidade)
        lista_bandeira.add(helperEstadoCidade.selecioneBandeira())
        findViewById<Spinner>(R.id.spn_bandeira).adapter = AdapterEstadoCidade(this, lista_bandeira)
        SqliteDataBaseHelper.closeDB(db)

    }

    /**
     * A null query makes p0!! throw, and the exception is caught and logged. Returning false
     * leaves the SearchView's default handling in place.
     */
    override fun onQueryTextChange(p0: String?): Boolean {
        try {
            val filter = mRecycle!!.filter
            filter.filter(p0!!)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

        return false
    }
    override fun onQueryTextSubmit(p0: String?): Boolean {
        return false
    }

    fun show(){
        findViewById<TextView>(R.id.txtnotfound).visibility = View.GONE
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.VISIBLE
    }

    fun hide(){
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
    }

    /**
     * Cascading refresh. A new state clears both city and banner lists, and a new city clears only
     * banners. Selections are reset to position 0 before notifyDataSetChanged so neither spinner
     * points past the end of its shorter list.
     */
    override fun onItemSelected(spinner: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        try {
            if(spinner == findViewById<Spinner>(R.id.spn_uf)){
                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
                val estado = findViewById<Spinner>(R.id.spn_uf).selectedItem as EstadoCidade
                val helperEstadoCidade = EstadoCidadeDAOHelper(db)
                lista_cidade.clear()
                lista_bandeira.clear()
                // A codUf of 0 marks the single entry, so the city list goes back to that one row.
                // Any other state loads its cities from the DAO, and in both cases the banner list
                // goes back to its single entry.
                if(estado.codUf  == 0) {
                    lista_cidade.add(helperEstadoCidade.selecioneCidade())
                }else{
                    lista_cidade.addAll(helperEstadoCidade.selectCidade(estado.codUf!!))
                }
                lista_bandeira.add(helperEstadoCidade.selecioneBandeira())
                findViewById<Spinner>(R.id.spn_cidade).setSelection(0)
                findViewById<Spinner>(R.id.spn_bandeira).setSelection(0)
                (findViewById<Spinner>(R.id.spn_cidade).adapter as AdapterEstadoCidade).notifyDataSetChanged()
                (findViewById<Spinner>(R.id.spn_bandeira).adapter as AdapterEstadoCidade).notifyDataSetChanged()
                SqliteDataBaseHelper.closeDB(db)
            }else if (spinner == findViewById<Spinner>(R.id.spn_cidade)){
                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
                val cidade  =  findViewById<Spinner>(R.id.spn_cidade).selectedItem as EstadoCidade
                val estado =  findViewById<Spinner>(R.id.spn_uf).selectedItem as EstadoCidade
                val helperEstadoCidade = EstadoCidadeDAOHelper(db)
                lista_bandeira.clear()
                // A codCidade of 0 likewise resets banners to the single entry. Otherwise banners
                // are looked up by the selected state's codUf together with this city's codCidade,
                // so both must be non-null or !! throws into the catch.
                if(cidade.codCidade  == 0) {
                    lista_bandeira.add(helperEstadoCidade.selecioneBandeira())
                }else{
                    lista_bandeira.addAll(helperEstadoCidade.selectBandeira(estado.codUf!!, cidade.codCidade!!))
                }
                findViewById<Spinner>(R.id.spn_bandeira).setSelection(0)
                (findViewById<Spinner>(R.id.spn_bandeira).adapter as AdapterEstadoCidade).notifyDataSetChanged()
                SqliteDataBaseHelper.closeDB(db)
            }
        }catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    /**
     * Save path: it stops with an alert if no stores were fetched. It also stops silently when
     * either Util clock check returns false, and stops with the same alert if none of the fetched
     * stores is ticked.
     */
    public override fun onClick(view: View?) {
        if (view == findViewById<FloatingActionButton>(R.id.fab_salvar)) {
            try {
                if (lista_roteiro.isEmpty()) {
                    Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.adicionar_alerta), false)
                    return
                }
                if (!Util.dataHoraAutomaticas(this))
                    return
                if (!Util.format24Hours(this)) return
                val selecionado = java.util.ArrayList<Roteiro>()
                for (roteiro in lista_roteiro) {
                    if (roteiro.isSelected)
                        selecionado.add(roteiro)
                }
                if (selecionado.isEmpty()) {
                    Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.adicionar_alerta), false)
                    return
                }
                // The send task runs only when the user presses the dialog's positive button. It
                // receives the ticked stores and codPessoa, not codSupervisor.
                Alerta.show(this, resources.getString(R.string.adicionar_lojas),
                        resources.getString(R.string.transmissao_msg_envio), resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener { _, _ ->
                            val rotaVisita = TaskMinhaEquipeEnvioAdicionarLojas(this, codPessoa)
                            rotaVisita.execute(selecionado)
                        }, false)
            }catch (e: Exception) {
                // Here the final LogTrace flag is false and the base context is passed, unlike the
                // other catch blocks in this class.
                LogTrace.logCatch(baseContext ,javaClass, e, false)
            }
        }

        // The three selected items are cast before validation, and the search task runs only when
        // the state, city and banner checks all pass, in that order. The task is given codUf,
        // codCidade and codBandeira.
        if (view ==  findViewById<FloatingActionButton>(R.id.fab_pesquisar)) {
            val UF = findViewById<Spinner>(R.id.spn_uf).selectedItem as EstadoCidade
            val CIDADE = findViewById<Spinner>(R.id.spn_cidade).selectedItem as EstadoCidade
            val COD_BANDEIRA = findViewById<Spinner>(R.id.spn_bandeira).selectedItem as EstadoCidade
            if (Util.validaSpinnerUfAddLoja(findViewById<Spinner>(R.id.spn_uf), this)) {
                if (Util.validaSpinnerCidadeAddLoja(findViewById<Spinner>(R.id.spn_cidade), this)) {
                    if (!Util.validaSpinnerBandeiraAddLoja(findViewById<Spinner>(R.id.spn_bandeira), this)) {
                    } else {
                        TaskBuscarLojasRoteiroPromotor(this).execute(UF.codUf, CIDADE.codCidade, COD_BANDEIRA.codBandeira)
                    }
                }
            }
        }
    }

    /**
     * The toolbar home button performs the same navigation as the back button and reports the
     * event handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val bundle = Bundle()
            bundle.putInt("codPessoa", codPessoa!!)
            bundle.putInt("nivel",nivelTela!!)
            SendIntent.with().mClassFrom(this)
                    .mClassTo(ActivityListaEfetividade::class.java)
                    .mType(R.integer.slide_from_left)
                    .mBundle(bundle)
                    .go()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super.onBackPressed() is not called, so leaving the screen depends entirely on the
     * SendIntent navigation with slide_from_left.
     */
    public override fun onBackPressed() {
        val bundle = Bundle()
        bundle.putInt("codPessoa", codPessoa!!)
        bundle.putInt("nivel",nivelTela!!)
        SendIntent.with().mClassFrom(this)
                .mClassTo(ActivityListaEfetividade::class.java)
                .mType(R.integer.slide_from_left)
                .mBundle(bundle)
                .go()
    }

    /**
     * The not-found text is shown first and hidden again only when the returned list has rows, so
     * an empty result leaves it visible.
     */
    override fun onRetorno(mLista: java.util.ArrayList<Roteiro>, count: Int?) {
        findViewById<TextView>(R.id.txtnotfound).visibility = View.VISIBLE
        if (mLista.size > 0) {
            findViewById<TextView>(R.id.txtnotfound).visibility = View.GONE
        }
        // The adapter was built around this same list object, so it is refilled in place rather
        // than replaced. A typed filter shows a list of its own, so the filter runs again over
        // the new rows.
        lista_roteiro.clear()
        lista_roteiro.addAll(mLista)
        // The current SearchView text is reapplied, so an empty query shows every fetched row.
        mRecycle!!.filter.filter(findViewById<SearchView>(R.id.sc_procurar_loja).query)
    }

    /**
     * This overload has no effect on this screen.
     */
    override fun onRetorno() {
    }

    /**
     * On failure the message is treated as HTML and shown as plain text, or "Erro" when it is
     * empty. On success the screen returns to the list with codPessoa and nivel.
     */
    override fun onRetorno(aBoolean: Boolean, msg: String) {
        if (!aBoolean) {
            Alerta.show(this, resources.getString(R.string.erro), (if (msg.length  > 0)  HtmlCompat.fromHtml(String.format("%s", msg), HtmlCompat.FROM_HTML_MODE_COMPACT).toString() else "Erro"), false)
        }else{
            val bundle = Bundle()
            bundle.putInt("codPessoa", codPessoa!!)
            bundle.putInt("nivel",nivelTela!!)
            SendIntent.with().mClassFrom(this)
                    .mClassTo(ActivityListaEfetividade::class.java)
                    .mType(R.integer.slide_from_left)
                    .mBundle(bundle)
                    .go()

        }
    }

    /**
     * This overload has no effect on this screen.
     */
    override fun onRetorno(aBoolean: Boolean, msg: String, ultimo: Boolean) {

    }

}
