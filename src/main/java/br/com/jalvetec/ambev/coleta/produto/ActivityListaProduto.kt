/*
 * Lists products as a three-level drill-down for the current survey's store and sub-BU: categories
 * at level 0, subcategories at 1 and SKUs at 2. nivel, categoria and subCategoria hold the current
 * position. onRetorno(vararg) sets them and reloads, and onVoltar moves up one level or leaves to
 * ActivityColeta. carrega_task empties the shared lista, runs the query in the background, then on
 * the main thread refills lista and calls onRetorno(Boolean, String) to refresh the adapter and
 * show or hide the not-found text. mCarga numbers the loads, so only the newest load's result is
 * applied.
 */
package br.com.jalvetec.ambev.coleta.produto

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleProduto
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ProdutoDAOHelper

import kotlinx.android.synthetic.main.layout_lista_produto.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaProduto : AppCompatProjeto(){

    /**
     * This list is given to the adapter. It is cleared and refilled in place, never reassigned,
     * and each change is followed by a notify call.
     */
    var lista = ArrayList<Produto>()
    var mRecycle = RecycleProduto(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_produto)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }


    private fun controles() {
        toolbar.title = resources.getString(R.string.produto_linha).toUpperCase()
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rcl_list.setHasFixedSize(true)
        rcl_list.layoutManager = LinearLayoutManager(this@ActivityListaProduto)
        rcl_list.adapter = mRecycle
        // The fields still hold their initial zeros at this point, so the first load is the
        // category level.
        val pesquisa = Pesquisa().retornar(this)!!
        carrega_task(
            pesquisa.id!!, pesquisa.codLoja!!,
            pesquisa.codSubBu!!, nivel, categoria, subCategoria
        )
    }

    fun show() {
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        mprogress.visibility = View.GONE
    }

    private var nivel = 0

    private var categoria: Int = 0

    private var subCategoria: Int = 0

    /**
     * This counter goes up with every carrega_task call and is compared when results arrive, to
     * drop results from loads that have been superseded.
     */
    private var mCarga: Int = 0

    fun carrega_task(codPesquisa: Int, codLoja: Int, subbu: Int, nivel: Int, categoria: Int, subCategoria: Int) {
        show()
        // The old rows are cleared and the adapter is notified right away, so the list shows empty
        // while the new load runs.
        lista.clear()
        mRecycle.notifyDataSetChanged()
        // Example: if a second load starts before the first finishes, mCarga becomes 2. The first
        // load's result sees 1 != 2 and is discarded.
        val mCargaAtual = ++mCarga
        doAsync {
            // The query runs in the background. Clearing, filling and notifying the adapter
            // happen on the main thread.
            var retorno = false
            var erro: Exception? = null
            val novos = ArrayList<Produto>()
               try {
                    val db = SqliteDataBaseHelper.openDB(this@ActivityListaProduto)
                    val helper = ProdutoDAOHelper(db)

                    // A level other than 0, 1 or 2 runs no query, so the load ends empty and the
                    // not-found text is shown.
                    when (nivel) {
                        0 -> {
                            novos.addAll(helper.selectCategoria(codPesquisa, codLoja, subbu, nivel))
                        }

                        1 -> {
                            novos.addAll(helper.selectSubCategoria(codPesquisa, codLoja, subbu, nivel, categoria))
                        }

                        2 -> {
                            novos.addAll(
                                helper.selectSku(
                                    codPesquisa, codLoja, subbu, nivel,
                                    categoria, subCategoria
                                )
                            )
                        }
                    }

                    SqliteDataBaseHelper.closeDB(db)
                    // Success here means at least one row came back; an empty result and an
                    // exception both give false.
                    retorno = !novos.isEmpty()
                } catch (e: Exception) {
                    erro = e
                }
            uiThread { act: ActivityListaProduto ->
                erro?.let { LogTrace.logCatch(act, act::class.java, it, false) }
                if (mCargaAtual != act.mCarga) return@uiThread
                act.lista.clear()
                act.lista.addAll(novos)
                act.hide()
                // An empty message is passed; only the boolean decides what is shown.
                act.onRetorno(retorno, "")
            }

        }

    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtnotfound = (findViewById<View>(R.id.txtnotfound)) as TextView
        txtnotfound.visibility = View.VISIBLE
        // The not-found text is made visible first and hidden again only when rows were found.
        if (aBoolean)
            txtnotfound.visibility = View.GONE

        mRecycle.notifyDataSetChanged()
    }

    override fun onRetorno(vararg params: Int) {
        try {
            val pesquisa = Pesquisa().retornar(this)!!
            // At least three values are needed (level, category, subcategory); fewer throw, and
            // the error is caught and logged below.
            nivel = params[0]
            categoria = params[1]
            subCategoria = params[2]

            carrega_task(
                pesquisa.id!!, pesquisa.codLoja!!,
                pesquisa.codSubBu!!, nivel, categoria, subCategoria
            )
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    /**
     * Refreshes one row in place, without reloading the list.
     */
    override fun onRetorno(posicao: Int) {
        try {
            mRecycle.notifyItemChanged(posicao)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onVoltar()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        onVoltar()
    }


    private fun onVoltar() {
        try {
            // Below the first level, going back reloads the previous level instead of leaving the screen
            var back = false
            when {
                // Example: at level 2, back goes to level 1 and reloads the subcategories of the
                // kept categoria. At level 0, it leaves the screen.
                nivel == 1 || nivel == 2 -> {
                    nivel--
                    back = true
                }
            }
            val pesquisa = Pesquisa().retornar(this)!!
            if (back)
                // categoria and subCategoria are reused as they are. A value left over from a
                // deeper level does not matter, because the query for a shallower level does not
                // use it.
                carrega_task(
                    pesquisa.id!!, pesquisa.codLoja!!, pesquisa.codSubBu!!,
                    nivel, categoria, subCategoria
                )
            else
                voltar()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun voltar() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
    }
}
