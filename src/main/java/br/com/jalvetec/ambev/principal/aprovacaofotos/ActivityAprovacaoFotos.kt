/*
 * Shows photo approval records read from the local SQLite database, filtered by the collection
 * indicator picked in a spinner and narrowed by a level and a person code. The fields nivel,
 * codPessoa and codIndicadorColeta hold the current filter, and every reload goes through
 * chama_task. It clears lista, queries AprovacaoDAOHelper, and then calls onRetorno(Boolean,
 * String) to toggle the empty notice and refresh the adapter. Back first steps down a level and
 * reloads, and only at level 0 leaves for the main screen. The refresh menu item runs
 * Task_Aprovacao_Atualizar after a confirmation dialog.
 */
package br.com.jalvetec.ambev.principal.aprovacaofotos

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterAprovacao
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.recycle.RecycleAprovacao
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.AprovacaoDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.Task_Aprovacao_Atualizar
import com.pnikosis.materialishprogress.ProgressWheel
import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.doAsync

class ActivityAprovacaoFotos : AppCompatProjeto(), AdapterView.OnItemSelectedListener, CallbackAcao, CallbackRetornoRecycle, Callback {

    //region METODOS E FUNCOES DO CICLO DE VIDA DA ACTIVITY

    var nivel = 0
    var codPessoa = 0
    var codIndicadorColeta = 0
    /**
     * This list is passed to the adapter below. The loader clears and refills this same list and
     * then notifies the adapter, so it must not be replaced by a new instance.
     */
    var lista: ArrayList<AprovacaoNew> = ArrayList()
    var mRecycle = RecycleAprovacao(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_aprovacao_fotos)
        try {

            controles()

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun controles() {
        // Atribui o titulo na barra superior da tela
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.app_name)
        findViewById<Toolbar>(R.id.toolbar).subtitle = this.resources.getString(R.string.aprovacao_fotos)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Recyclerview
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val recycleview = findViewById<RecyclerView>(R.id.recycleview)
        recycleview.setHasFixedSize(true)
        recycleview.layoutManager = LinearLayoutManager(this)
        recycleview.adapter = mRecycle

        // Spinner
        val db = SqliteDataBaseHelper.openDB(context = this)
        // The indicator list is read once, and the database is closed before the spinner adapter
        // is built from the returned array.
        val array = AprovacaoDAOHelper(db).selectIndicadorColeta()
        SqliteDataBaseHelper.closeDB(db)
        findViewById<Spinner>(R.id.spn_indicador).adapter = AdapterAprovacao(this, array)
        findViewById<Spinner>(R.id.spn_indicador).onItemSelectedListener = this

        // At this point codIndicadorColeta is still 0, so this first load queries nothing and ends
        // with the not-found notice until an indicator is chosen.
        chama_task(nivel, codIndicadorColeta, codPessoa)
    }

    // endregion

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {

            if (parent == findViewById<Spinner>(R.id.spn_indicador)) {
                val aprovacaoNew = parent!!.getItemAtPosition(position) as AprovacaoNew
                // Choosing an indicator resets the level to 0 but keeps codPessoa from the last
                // drill-down.
                nivel = 0
                codIndicadorColeta = 0

                // An item whose code is 0 or negative leaves codIndicadorColeta at 0. With cod =
                // 0, chama_task skips the query, isOK stays false and the empty notice is shown.
                if (aprovacaoNew.codIndicadorColeta!! > 0)
                    codIndicadorColeta = aprovacaoNew.codIndicadorColeta!!

                chama_task(nivel, codIndicadorColeta, codPessoa)
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun chama_task(nivel: Int, cod: Int, codPessoa: Int) {
        doAsync {
            // The body runs entirely on the UI thread, because it touches views and the adapter as
            // well as the database.
            activityUiThread {
                show()
                // The list is emptied and the adapter notified before the query, so stale rows
                // disappear while the progress wheel shows.
                lista.clear()
                mRecycle.notifyDataSetChanged()
                var isOK = false
                try {
                    if (cod > 0) {
                        val db = SqliteDataBaseHelper.openDB(context = this@ActivityAprovacaoFotos)
                        lista.addAll(AprovacaoDAOHelper(db).select(nivel, cod, codPessoa))
                        SqliteDataBaseHelper.closeDB(db)
                    }
                    isOK = !lista.isEmpty()
                } catch (e: Exception) {
                    LogTrace.logCatch(this@ActivityAprovacaoFotos, javaClass, e, false)
                } finally {
                    // The finally block always hides the progress wheel and reports the outcome,
                    // even when the query throws; in that case isOK is still false.
                    hide()
                    this@ActivityAprovacaoFotos.onRetorno(isOK, "")
                }
            }
        }
    }

    override fun onRetorno_3(aBoolean: Boolean, mensagem: String) {
        if (aBoolean)
            // On success the current filters are reloaded; on failure the message is turned from
            // HTML into plain text for the alert.
            chama_task(nivel, codIndicadorColeta, codPessoa)
        else
            Alerta.show(this, getString(R.string.msg_atencao), HtmlCompat.fromHtml(mensagem, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(), false)
    }

    override fun onRetorno() {
        chama_task(nivel, codIndicadorColeta, codPessoa)
    }

    override fun onRetorno(posicao: Int) {
        mRecycle.notifyItemChanged(posicao)
    }

    override fun onRetorno(obj: Any) {
        try {
            // The cast throws for any other type, and that exception is logged by the catch below.
            // A null codPessoa also fails here, through the !!.
            obj as AprovacaoNew

            nivel = obj.nivel
            codPessoa = obj.codPessoa!!

            // At level 0 the generic title is restored; any deeper level shows the person's name
            // instead.
            if (nivel > 0)
                supportActionBar?.subtitle = obj.nomPessoa
            else
                supportActionBar?.subtitle = getString(R.string.aprovacao_fotos)

            chama_task(obj.nivel, codIndicadorColeta, codPessoa)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, false)
        }
    }

    //region PROGRESSO

    fun show() {
        val wrap_aviso_vazio: TextView = findViewById(R.id.txtnotfound)
        val progresso: ProgressWheel = findViewById(R.id.mprogress)
        wrap_aviso_vazio.visibility = View.GONE
        progresso.visibility = View.VISIBLE
    }

    fun hide() {
        val progresso: ProgressWheel = findViewById(R.id.mprogress)
        progresso.visibility = View.GONE
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {

        val wrap_aviso_vazio: TextView = findViewById(R.id.txtnotfound)
        // The notice starts visible and is hidden only when rows were loaded, so a false result
        // always leaves it shown.
        wrap_aviso_vazio.visibility = View.VISIBLE
        if (aBoolean)
            wrap_aviso_vazio.visibility = View.GONE

        // Resets the subtitle when the back button has returned to the top level.
        if (nivel == 0) {
            supportActionBar?.subtitle = getString(R.string.aprovacao_fotos)
        }

        mRecycle.notifyDataSetChanged()
    }

    // endregion

    //region METODOS E FUNCOES DA ACTIONBAR e SUBITENSMENU

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater

        inflater.inflate(R.menu.menu_atualizar, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        when (item.itemId) {

            android.R.id.home -> onBackPressed()

            R.id.atualizar -> {
                Alerta.show(
                    this,
                    getString(R.string.msg_atualizar),
                    getString(R.string.atualizar_os_dados),
                    resources.getString(R.string.btn_atualizar),
                    { _, _ ->
                        try {
                            // The update task is started only from the dialog's confirm button,
                            // and a failure to start it is logged.
                            Task_Aprovacao_Atualizar(this@ActivityAprovacaoFotos).execute()
                        } catch (e: Exception) {
                            LogTrace.logCatch(this@ActivityAprovacaoFotos, javaClass, e, true)
                        }
                    },
                    false
                )
            }
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    // endregion

    //region METODOS DE ACAO DOS BOTOES

    override fun onBackPressed() {
        when {
            // Example: from nivel 2, back reloads at nivel 1, then at 0, and the next press opens
            // ActivityPrincipal with the slide-from-left transition.
            nivel > 0 -> {
                nivel--
                chama_task(nivel, codIndicadorColeta, codPessoa)
            }
            else -> SendIntent
                .with()
                .mClassFrom(this)
                .mClassTo(ActivityPrincipal::class.java)
                .mType(R.integer.slide_from_left)
                .go()
        }

    }

    // endregion

}
