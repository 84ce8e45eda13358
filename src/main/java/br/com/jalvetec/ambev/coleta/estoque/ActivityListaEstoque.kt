/*
 * Records stock for the current Pesquisa, either as quantities per SKU or as a motive chosen from
 * a spinner. A dialog decides which path is taken. In the first path, row clicks in a three-level
 * list (categories, subcategories, SKUs) move down through onSelect, and back presses move up. In
 * both paths, atualizaLista refills the shared list for the current nivel and binds a new adapter.
 * Saving deletes the earlier stock rows for the pesquisa and the selected category and
 * subcategory, updates the pesquisa, then goes back. The database opened in init stays open until
 * back is pressed at nivel 0.
 */
package br.com.jalvetec.ambev.coleta.estoque

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterCodeData
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleCategoriaEstoque
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.CategoriaEstoque
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EstoqueDAO
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import kotlinx.android.synthetic.main.layout_coleta_lista_estoque.*

class ActivityListaEstoque : AppCompatProjeto(), RecycleCategoriaEstoque.onClickRow, RecycleCategoriaEstoque.TextEstoque.onColetar {

    // Replaced on every atualizaLista call, so onColetarEstoque always refreshes the adapter
    // currently bound.
    private lateinit var mRecyclerEstoque : RecycleCategoriaEstoque

    // Opened in init and closed only when back is pressed at nivel 0.
    private lateinit var db : SQLiteDatabase

    // One list serves every level: atualizaLista clears and refills it, and validaColeta and
    // gravarEstoque read whatever level is loaded.
    private val listaCategoriaEstoque = ArrayList<CategoriaEstoque>()
    // Ranges from 0 to 2: onSelect increments it and onBackPressed decrements it.
    private var nivel = 0
    // Set by onSelect; it filters the level 1 and 2 queries and scopes the delete done on save.
    private var codCategoria = 0
    private var codSubCategoria = 0
    private lateinit var mPesquisa : Pesquisa

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_coleta_lista_estoque)

        // Any exception from the toolbar or init is handed to LogTrace.logCatch instead of leaving
        // onCreate.
        try {

            setUpToolbar()
            init()

        } catch (e : Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun init() {

        // The !! throws if no Pesquisa is returned, and onCreate catches that.
        mPesquisa = Pesquisa().retornar(this)!!

        // Both panels stay hidden until the dialog's choice shows one of them.
        rvListaCategoriaEstoque.visibility = View.GONE
        lnMotivoEstoque.visibility = View.GONE

        db = SqliteDataBaseHelper.openDB(this)

        // The first button's callback opens the category list and the second's opens the motive
        // panel.
        Alerta.show(this,
                getString(R.string.estoque),
                getString(R.string.acesso_estoque),
                getString(R.string.btn_sim), { dialog, which ->
            setUpListaCategoria()
        },
                getString(R.string.btn_nao), { dialog, which ->
            setUpMotivo()
        }, false)
    }

    private fun setUpToolbar() {
        toolbar.title = resources.getString(R.string.estoque)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setUpMotivo() {
        rvListaCategoriaEstoque.visibility = View.GONE
        lnMotivoEstoque.visibility = View.VISIBLE
        // Rebuilds the menu so the save item appears now that the motive panel is visible.
        invalidateOptionsMenu()

        val listaCodeData = CodeDataDAOHelper(db).select("MOTIVO_ESTOQUE")


        spn_motivo_estoque.adapter = AdapterCodeData(this, listaCodeData)

        val codMotivo = PesquisaDAOHelper(db).selectMotivo(mPesquisa.id!!)

        // A stored motive above zero is preselected; for example, codMotivo 3 with codes "1" and
        // "3" selects index 1.
        if (codMotivo > 0) {
            for (i in listaCodeData.indices) {

                val data = listaCodeData[i]

                if (data.codigo != null && data.codigo!!.toInt() == codMotivo) {
                    spn_motivo_estoque.setSelection(i)
                }
            }
        }
    }

    private fun setUpListaCategoria() {
        rvListaCategoriaEstoque.visibility = View.VISIBLE
        lnMotivoEstoque.visibility = View.GONE

        atualizaLista(nivel)

    }

    private fun updateEstoquePesquisa() {

        // The cast relies on the adapter holding CodeData; validaSpinerMotivo runs before this.
        val data = spn_motivo_estoque.selectedItem as CodeData

        // Existing stock rows for this scope are removed, then the pesquisa is updated with 0 and
        // the chosen motive code.
        EstoqueDAO(db).deletarPesquisa(mPesquisa.id!!, codCategoria, codSubCategoria)

        PesquisaDAOHelper(db).updateEstoque(mPesquisa.id!!, 0,data.codigo!!)

        onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_salvar_estoque, menu)

        // The save action is shown at nivel 2, where the rows are SKUs with quantities, and on the
        // motive panel. Lower levels only drill down.
        menu!!.findItem(R.id.id_gravar_estoque).isVisible = nivel == 2 || lnMotivoEstoque.visibility == View.VISIBLE

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.id_gravar_estoque -> {

                if (lnMotivoEstoque.visibility == View.VISIBLE) {

                    if (validaSpinerMotivo()) {
                        updateEstoquePesquisa()
                    }

                } else {
                    if (validaColeta()) {
                        gravarEstoque()
                    }
                }

            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun validaSpinerMotivo() : Boolean = Util.validaSpinnerCodeData(spn_motivo_estoque, this)

    private fun validaColeta() : Boolean {

        var existeNaoPreenchido = false

        for (categoria in listaCategoriaEstoque) {

            // A quantity of -1 marks a row that has not been filled in, and one such row blocks
            // saving.
            if (categoria.qtdEstoqueCategoria == -1) {
                existeNaoPreenchido = true

                break
            }

        }

        if (existeNaoPreenchido) {
            Alerta.show(this, getString(R.string.estoque), getString(R.string.preencher_estoque), false)

            return false
        }

        return true
    }

    private fun gravarEstoque() {

        val dao = EstoqueDAO(db)

        // Deleting before inserting makes a repeated save replace rows instead of adding
        // duplicates.
        dao.deletarPesquisa(mPesquisa.id!!, codCategoria, codSubCategoria)

        // The pesquisa is updated with 1 and motive 0, the opposite of the values
        // updateEstoquePesquisa writes.
        PesquisaDAOHelper(db).updateEstoque(mPesquisa.id!!, 1, 0)

        for (categoria in listaCategoriaEstoque) {
            dao.insertCategoriaEstoque(categoria)
        }

        // At nivel 2 this goes up one level instead of leaving the screen.
        onBackPressed()

    }

    override fun onBackPressed() {

        // Each back press climbs one level; only at nivel 0 is the database closed and
        // ActivityColeta opened.
        if (nivel > 0) {

            nivel--

            invalidateOptionsMenu()

            atualizaLista(nivel)

        } else {

            db.close()

            SendIntent.with()
                    .mClassFrom(this)
                    .mClassTo(ActivityColeta::class.java)
                    .mType(R.integer.slide_from_left).go()

        }

    }

    override fun onColetarEstoque(qtd: Int, codSku: Int) {

        // Updates, in place, every row whose codSku matches, so validaColeta and gravarEstoque see
        // the entered quantity.
        listaCategoriaEstoque.map {
            if (it.codSku == codSku) {
                it.qtdEstoqueCategoria = qtd
            }
        }

        mRecyclerEstoque.refreshLista(codSku, qtd)
    }

    // Fired by a row click; the codes it receives drive the query atualizaLista runs for the next
    // level.
    override fun onSelect(codCategoria: Int, codSubCategoria: Int) {
        invalidateOptionsMenu()

        this.codCategoria = codCategoria
        this.codSubCategoria = codSubCategoria

        nivel++

        atualizaLista(nivel)
    }

    // nivel 0: categorias, 1: subcategorias da categoria, 2: SKUs da subcategoria
    private fun atualizaLista(nivel : Int) {

        // Cleared first so rows from the previous level never mix with the new ones.
        listaCategoriaEstoque.clear()

        val dao = EstoqueDAO(db)

        when (nivel) {
            0 -> {

                // The !! on mPesquisa.id and codLoja throws if either is null, and toInt fails on
                // a non-numeric codLoja.
                listaCategoriaEstoque.addAll(dao.selectEstoqueCategoria(mPesquisa.id!!, mPesquisa.codLoja!!.toInt()))

                toolbar.subtitle = ""

            }
            1 -> {

                listaCategoriaEstoque.addAll(dao.selectEstoqueSubCategoria(mPesquisa.id!!, mPesquisa.codLoja!!.toInt(), codCategoria))

                // The subtitle comes from the first row, since every row at this level shares the
                // same category.
                toolbar.subtitle = if (listaCategoriaEstoque.isNotEmpty()) listaCategoriaEstoque[0].desCategoria else ""
            }
            2 -> {
                listaCategoriaEstoque.addAll(dao.selectEstoqueSku(mPesquisa.id!!, codCategoria, mPesquisa.codLoja!!.toInt(), codSubCategoria))

                toolbar.subtitle = if (listaCategoriaEstoque.isNotEmpty()) listaCategoriaEstoque[0].desSubCategoria else ""
            }
        }

        // A new adapter is built with the level so it can render rows for that level.
        mRecyclerEstoque = RecycleCategoriaEstoque(this, listaCategoriaEstoque, nivel)

        rvListaCategoriaEstoque.adapter = mRecyclerEstoque
        rvListaCategoriaEstoque.layoutManager = LinearLayoutManager(this)
    }

}
