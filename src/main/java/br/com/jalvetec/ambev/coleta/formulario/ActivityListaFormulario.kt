package br.com.jalvetec.ambev.coleta.formulario

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.recycle.RecycleFormulario
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioDAOHelper
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import kotlinx.android.synthetic.main.layout_lista_generic.*
import org.jetbrains.anko.ctx
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Lists the forms for the current research and store; back and up both return explicitly to
 * ActivityColeta.
 */
class ActivityListaFormulario : AppCompatProjeto() {

    var lista: ArrayList<Formulario> = ArrayList()
    /**
     * mRecycle was built with this instance, so the list is refilled in place with clear/addAll
     * and never reassigned.
     */
    var mRecycle: RecycleFormulario = RecycleFormulario(this, lista)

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
        toolbar.title = resources.getString(R.string.coleta_formulario)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycle.setHasFixedSize(true)
        recycle.layoutManager = LinearLayoutManager(ctx)
        recycle.adapter = mRecycle

        // A null research, id or store code throws here; onCreate catches and logs it and the list
        // stays empty.
        val pesquisa = Pesquisa().retornar(ctx)!!
        Roteiro().retornar(ctx)!!

        chama_task(pesquisa.id!!, pesquisa.codLoja!!)
    }

    fun show() {
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        mprogress.visibility = View.GONE
    }

    fun chama_task(codPesquisa: Int, codLoja: Int) {
        // The block goes straight to uiThread, so clearing, querying and refilling all run one
        // after another on the UI thread; `it` is the activity.
        doAsync {
            uiThread {
                show()
                // Cleared and notified before the query, so old rows never stay on screen while
                // loading.
                lista.clear()
                mRecycle.notifyDataSetChanged()

                var result = false
                try {
                    val db = SqliteDataBaseHelper.openDB(it)
                    it.lista.addAll(FormularioDAOHelper(db).select(codPesquisa, codLoja))

                    SqliteDataBaseHelper.closeDB(db)

                    // Stays false on an empty result or an exception, and either way the not-found
                    // text is shown.
                    result = it.lista.isNotEmpty()
                } catch (e: Exception) {
                    LogTrace.logCatch(it, javaClass, e, false)
                } finally {
                    // Runs even when the query throws, so the spinner is always hidden and
                    // onRetorno always called.
                    hide()
                    onRetorno(result, "")
                }
            }
        }
    }

    override fun onRetorno(boolean: Boolean, mensagem: String) {
        txtnotfound.visibility = View.VISIBLE
        if (boolean) {
            txtnotfound.visibility = View.GONE
        }
        mRecycle.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                voltar()

                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * super is not called; leaving always goes through the slide transition to ActivityColeta.
     */
    override fun onBackPressed() {
        voltar()
    }

    private fun voltar() {
        SendIntent
                .with()
                .mClassFrom(this@ActivityListaFormulario)
                .mClassTo(ActivityColeta::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }

}
