/*
 * Shows one switch for whether the current survey is priced and saves its state in the database.
 * controles sets up the toolbar, then valida_precificado reads the stored row and sets the switch
 * before the activity is registered as its listener, so that first setting does not cause a write.
 * Each toggle goes through onCheckedChanged to atualiza_precificado, which inserts a row for the
 * survey if none exists or updates the existing one, then shows a snackbar. Back and the Up button
 * both go to ActivityColeta.
 */
package br.com.jalvetec.ambev.coleta.precificado

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaProdutoPrecificado
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaProdutoDAOHelper

import kotlinx.android.synthetic.main.layout_lista_preco.*

class ActivityListaPrecificado : AppCompatProjeto() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_preco)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.preco_precificado)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        // The `!!` throws if no action bar was set; onCreate catches and logs it.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        valida_precificado()
        // The listener is registered only after valida_precificado has set isChecked, so the
        // initial state is not saved back as a user change.
        s_presente.setOnCheckedChangeListener(this)
    }

    // The switch is always shown; it starts checked only when the survey's priced row holds 1.
    private fun valida_precificado() {
        try {
            val db = SqliteDataBaseHelper.openDB(this)
            try {
            val helper = ColetaProdutoDAOHelper(db)
            // A missing survey or survey id throws here; the outer catch logs it, and the switch
            // keeps its layout default.
            val p = Pesquisa().retornar(this)!!
            val precificado = helper.select_precificado(p.id!!)
            if (precificado != null) {
                s_presente.visibility = View.VISIBLE
                s_presente.isChecked = precificado.flPrecificado == 1
            }

            } finally {
                // The database is closed even when the lookup throws.
                SqliteDataBaseHelper.closeDB(db)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    // Other views that report to this listener are ignored, because only s_presente is matched.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            when (buttonView) {
                s_presente -> {
                    atualiza_precificado(isChecked)
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun atualiza_precificado(value: Boolean) {
        val db = SqliteDataBaseHelper.openDB(this)
        try {
            val p = Pesquisa().retornar(this)!!
            val helper = ColetaProdutoDAOHelper(db)
            // The survey's existing row, if any, decides between inserting and updating. This
            // makes at most one row per survey, as long as the switch is the only writer.
            val p_dao = helper.select_precificado(p.id!!)

            if (p_dao == null) {
                val precificado = ColetaProdutoPrecificado()
                precificado.codPesquisa = p.id
                // The boolean is stored as 1 for checked and 0 for unchecked, the same encoding
                // valida_precificado compares against.
                precificado.flPrecificado = if (value) 1 else 0
                helper.insert_precificado(precificado)
            } else {
                // The switch already holds this value, so this does not change its state and does
                // not call the listener again.
                s_presente.isChecked = value
                val state = if (value) 1 else 0
                helper.update_precificado(state, p_dao.id!!)
            }
            // The snackbar is shown only if the insert or update did not throw.
            showSnackAtualizado(value)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }
    }


    private fun showSnackAtualizado(value: Boolean) {
        // The "_DADOS" placeholder in the string resource is replaced with "SIM" or "NÃO", and the
        // colour is chosen the same way.
        val mensagem = resources.getString(R.string.precificado_alerta_alteracao).replace("_DADOS", if (value) {
            "SIM"
        } else {
            "NÃO"
        })
        val cor = if (value) {
            R.color.verde
        } else {
            R.color.vermelho
        }
        Util.mensagemSnack(container, mensagem, cor, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            voltar()
        }
        // The superclass is still called after starting the navigation, so its own handling of the
        // item also runs.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        voltar()
    }

    private fun voltar() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_left).go()
    }
}
