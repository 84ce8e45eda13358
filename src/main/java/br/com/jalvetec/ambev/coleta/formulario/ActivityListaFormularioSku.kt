/*
 * Lists the SKUs of one form, with text filtering and a restored scroll position. controles reads
 * the saved position from the "prefs_form_position" preferences and the current Pesquisa and
 * Formulario, then calls chama_task. chama_task loads the rows in the background, and on the UI
 * thread fills lista, shared with the adapter, and hands over to onRetorno, which scrolls to the
 * saved position. The search box sends each text change to the adapter's filter. Leaving by home
 * or back clears the saved position and returns to ActivityListaFormulario.
 */
package br.com.jalvetec.ambev.coleta.formulario

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleFormularioSku
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.FormularioSku
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioDAOHelper
import kotlinx.android.synthetic.main.layout_lista_generic.*
import org.jetbrains.anko.ctx
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListaFormularioSku : AppCompatProjeto(), androidx.appcompat.widget.SearchView.OnQueryTextListener {

    var lista: ArrayList<FormularioSku> = ArrayList()
    var posicao: Int = 0

    /**
     * Gets the same lista that chama_task clears and fills.
     */
    var mRecycle: RecycleFormularioSku = RecycleFormularioSku(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic)

        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(ctx, javaClass, e, true)
        }
    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.coleta_formulario_sku_title)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycle.setHasFixedSize(true)
        recycle.layoutManager = LinearLayoutManager(ctx)
        recycle.addItemDecoration(DividerItemDecoration(ctx, LinearLayoutManager.VERTICAL))
        recycle.adapter = mRecycle

        // Is 0 when nothing has been saved, including after the exit paths below clear this
        // preferences file.
        posicao = ctx.getSharedPreferences("prefs_form_position", Context.MODE_PRIVATE).getInt("prefs_form_position_dados", 0)

        val pesquisa = Pesquisa().retornar(ctx)!!
        val formulario = Formulario().retornar(ctx)

        // The literal 4 is passed as codTipoFormulario. The non-null assertions on Pesquisa,
        // Formulario and their fields throw into onCreate's catch, and then nothing is loaded.
        chama_task(pesquisa.id!!, pesquisa.codLoja!!, 4, formulario!!.codFormulario!!)
    }

    override fun onQueryTextChange(newText: String?): Boolean {

        try {
            // Filtering is left to the adapter's Filter; true is returned only when the call does
            // not throw.
            this@ActivityListaFormularioSku.mRecycle.filter.filter(newText)
            return true
        } catch (e: Exception) {
            LogTrace.logCatch(ctx, javaClass, e, true)
        }

        return false
    }

    fun show() {
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        mprogress.visibility = View.GONE
    }

    fun chama_task(codPesquisa: Int, codLoja: Int, codTipoFormulario: Int, codFormulario: Int) {
        doAsync {
            // Posted from the background thread before the query. The later uiThread block is
            // posted after it to the same main looper, so the clear runs before the refill.
            uiThread {
                show()
                lista.clear()
                mRecycle.notifyDataSetChanged()
            }

            var result = false
            val dados = ArrayList<FormularioSku>()
            try {
                val db = SqliteDataBaseHelper.openDB(this@ActivityListaFormularioSku)
                try {
                    dados.addAll(FormularioDAOHelper(db).selectSku(codPesquisa, codLoja, codTipoFormulario, codFormulario))
                } finally {
                    SqliteDataBaseHelper.closeDB(db)
                }

                // Stays false when the query throws, which leads onRetorno to show the not-found
                // text.
                result = dados.isNotEmpty()
            } catch (e: Exception) {
                LogTrace.logCatch(this@ActivityListaFormularioSku, javaClass, e, false)
            } finally {
                // The finally block makes sure the UI update runs on success and on error alike,
                // so the progress bar is always hidden; after an error, dados is empty.
                uiThread {
                    it.lista.addAll(dados)
                    hide()
                    onRetorno(result, "")
                }
            }
        }
    }

    override fun onRetorno(boolean: Boolean, mensagem: String) {
        try {
            txtnotfound.visibility = View.VISIBLE
            if (boolean) {
                txtnotfound.visibility = View.GONE
            }
            mRecycle.notifyDataSetChanged()

            // Moves the list to the position read in controles. The whole block is guarded, so a
            // failure here is logged rather than thrown.
            findViewById<RecyclerView>(R.id.recycle).smoothScrollToPosition(posicao)
        } catch (e: Exception) {
            LogTrace.logCatch(ctx, javaClass, e, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_buscar, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menu!!.findItem(R.id.buscar).actionView as androidx.appcompat.widget.SearchView
        // Connects the search view to this activity's searchable configuration; typed text then
        // reaches onQueryTextChange.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(this)

        return true
    }

    override fun onQueryTextSubmit(newText: String?): Boolean {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Clearing the preferences means the next visit starts at position 0.
                ctx.getSharedPreferences("prefs_form_position", Context.MODE_PRIVATE).edit().clear().apply()

                SendIntent
                        .with()
                        .mClassFrom(this@ActivityListaFormularioSku)
                        .mClassTo(ActivityListaFormulario::class.java)
                        .mType(R.integer.slide_from_left)
                        .go()

                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Does the same as the home branch: it clears the saved position and goes to
        // ActivityListaFormulario instead of calling super.
        ctx.getSharedPreferences("prefs_form_position", Context.MODE_PRIVATE).edit().clear().apply()

        SendIntent
                .with()
                .mClassFrom(this@ActivityListaFormularioSku)
                .mClassTo(ActivityListaFormulario::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }

}
