/*
 * Shows a three-level drill-down list of share records for the selected survey's store, read from
 * SQLite on a background thread. controles sets up the toolbar and the RecyclerView bound to
 * lista, then starts the first load at level 0. Every load goes through onCarregaTask, which uses
 * the mCarga counter so that only the newest load may publish its rows. onRetorno(vararg) moves to
 * a deeper level and reloads, while onBackPressed moves up one level or leaves for ActivityColeta.
 * After each load, onRetorno(Boolean) decides whether the not-found text is shown.
 */
package br.com.jalvetec.ambev.coleta.share

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.coleta.share.fragmento.FragmentoDialogoShareResumo
import br.com.jalvetec.ambev.recycle.RecycleShare
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ShareDAOHelper
import com.pnikosis.materialishprogress.ProgressWheel
import kotlinx.android.synthetic.main.layout_lista_generic.*
import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.doAsync

class ActivityListaShare : AppCompatProjeto() {

    /**
     * mRecycle was built with this reference, so the list is cleared and refilled in place rather
     * than reassigned, and only on the UI thread.
     */
    var lista: ArrayList<Share> = arrayListOf()

    var mRecycle: RecycleShare = RecycleShare(this, lista)

    /**
     * nivel, categoria and local hold the current drill-down position, so a back press can reload
     * the parent level with the same filters.
     */
    private var nivel: Int = 0
    private var categoria: Int = 0
    private var local: Int = 0
    /**
     * mCarga counts load requests. Each load keeps its own number, so a result arriving after a
     * newer request has started is dropped.
     */
    private var mCarga: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic)

        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.coleta_share)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val mRecyleView = recycleGeneric

        mRecyleView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ActivityListaShare)
            addItemDecoration(DividerItemDecoration(this@ActivityListaShare, DividerItemDecoration.VERTICAL))
            adapter = mRecycle
        }

        val mPesquisaSelecionada = Pesquisa().retornar(this)!!

        onCarregaTask(mPesquisaSelecionada.codLoja!!, mPesquisaSelecionada.id!!, nivel, categoria, local)
    }

    private fun onCarregaTask(codLoja: Int, codPesquisa: Int, nivel: Int, codCategoria: Int, local: Int) {
        show()
        // The old level's rows are removed before the query runs, so they are not shown while the
        // spinner is visible.
        lista.clear()
        mRecycle.notifyDataSetChanged()
        // Suppose load 1 and then load 2 are started quickly. Load 1 holds 1 while mCarga becomes
        // 2, so when load 1 finishes, 1 != 2 and its rows are discarded.
        val mCargaAtual = ++mCarga

        doAsync {
            var mResultado = false
            val mNovaLista = arrayListOf<Share>()

            try {
                val bDatabase = SqliteDataBaseHelper.openDB(this@ActivityListaShare)
                val sqlHelper = ShareDAOHelper(bDatabase)

                // nivel 0 = categorias, 1 = locais da categoria, 2 = marcas do local
                when (nivel) {
                    0 -> mNovaLista.addAll(sqlHelper.selectShareCategoriaNovo(codLoja, codPesquisa, nivel))
                    1 -> mNovaLista.addAll(sqlHelper.selectShareLocalNovo(codLoja, codPesquisa, nivel, codCategoria))
                    // Any other nivel matches no branch, leaves the list empty and ends with the
                    // not-found text.
                    2 -> mNovaLista.addAll(sqlHelper.selectShareMarcaNovo(codLoja, codPesquisa, nivel, codCategoria, local))
                }

                SqliteDataBaseHelper.closeDB(bDatabase)
                // An empty query result counts as failure, the same as an exception, so the
                // not-found text stays visible.
                mResultado = mNovaLista.isNotEmpty()
            } catch (e: Exception) {
                LogTrace.logCatch(this@ActivityListaShare, this@doAsync.javaClass, e, false)
            } finally {
                // Being in finally, this runs after an exception too, so the spinner is hidden and
                // an empty list is published. It switches to the UI thread because lista and the
                // views may only be touched there.
                activityUiThread {
                    if (mCargaAtual == mCarga) {
                        lista.clear()
                        lista.addAll(mNovaLista)
                        hide()
                        onRetorno(mResultado, "")
                    }
                }
            }
        }
    }

    fun show() {
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        val mProgress: ProgressWheel = findViewById(R.id.mprogress)
        txtNotFound.visibility = View.GONE
        mProgress.visibility = View.VISIBLE
    }

    fun hide() {
        val mProgress: ProgressWheel = findViewById(R.id.mprogress)
        mProgress.visibility = View.GONE
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        // The text is shown by default and hidden only when the load produced rows.
        txtNotFound.visibility = View.VISIBLE

        if (aBoolean) {
            txtNotFound.visibility = View.GONE
        }

        mRecycle.notifyDataSetChanged()
    }

    /**
     * params must hold level, category and local in that order; fewer than three values throws and
     * is logged.
     */
    override fun onRetorno(vararg params: Int) {
        try {
            val mPesquisaSelecionada = Pesquisa().retornar(this)!!

            nivel = params[0]
            categoria = params[1]
            local = params[2]
            onCarregaTask(mPesquisaSelecionada.codLoja!!, mPesquisaSelecionada.id!!, nivel, categoria, local)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onRetorno(posicao: Int) {
        try {
            // Redraws one row in place without reloading the list.
            mRecycle.notifyItemChanged(posicao)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.resumo_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.id_resumo_share -> {
                val mSumario = FragmentoDialogoShareResumo()
                mSumario.isCancelable = false
                mSumario.show(this.supportFragmentManager)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This does not call super. At level 1 or 2 it goes up one level and reloads with the stored
     * category and local, so from level 2 a back press shows level 1 again. At level 0 it leaves
     * for ActivityColeta.
     */
    override fun onBackPressed() {
        try {
            var mDentro  = false

            when(nivel)
            {
                1, 2 ->  {
                    nivel--
                    mDentro = true
                }
            }

            val mPesquisaSelecionada = Pesquisa().retornar(this)!!

            if(mDentro)
            {
                onCarregaTask(mPesquisaSelecionada.codLoja!!, mPesquisaSelecionada.id!!, nivel, categoria, local)
            }
            else{
                SendIntent
                        .with()
                        .mClassFrom(this)
                        .mClassTo(ActivityColeta::class.java)
                        .mType(R.integer.slide_from_left)
                        .go()
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }
}
