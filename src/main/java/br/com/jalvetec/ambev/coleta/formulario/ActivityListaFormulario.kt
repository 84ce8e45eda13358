/*
 * Lists the forms for the current survey and store, loaded from SQLite in the background.
 * controles sets up the toolbar and RecyclerView, reads the current Pesquisa and calls chama_task.
 * chama_task empties the shared lista, queries FormularioDAOHelper off the UI thread and refills
 * lista on the UI thread. onRetorno then switches between the list and the not-found text. Home
 * and back both leave through voltar to ActivityColeta.
 */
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

class ActivityListaFormulario : AppCompatProjeto() {

    var lista: ArrayList<Formulario> = ArrayList()
    /**
     * Gets the same lista instance that chama_task clears and refills, and each change is followed
     * by notifyDataSetChanged.
     */
    var mRecycle: RecycleFormulario = RecycleFormulario(this, lista)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic)

        try {
            controles()
        } catch (e: Exception) {
            // Covers every failure in controles, including the non-null assertions on Pesquisa and
            // Roteiro; when one fails, no query is started.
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

        val pesquisa = Pesquisa().retornar(ctx)!!
        // The result is discarded, but the non-null assertion throws when no Roteiro is returned,
        // which stops controles before chama_task.
        Roteiro().retornar(ctx)!!

        chama_task(pesquisa.id!!, pesquisa.codLoja!!)
    }

    fun show() {
        // Hides the not-found text so it is not shown together with the spinner while loading;
        // onRetorno decides it again afterwards.
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        mprogress.visibility = View.GONE
    }

    fun chama_task(codPesquisa: Int, codLoja: Int) {
        // Clearing and refilling run on the UI thread and only the query runs in the background;
        // inside uiThread `it` is the activity.
        show()
        lista.clear()
        mRecycle.notifyDataSetChanged()

        // Rows go into a local list, so lista is changed only on the UI thread. Any exception is
        // kept in erro rather than thrown, so the UI block still runs and hides the progress bar.
        doAsync {
            val novos = ArrayList<Formulario>()
            var erro: Exception? = null
            try {
                val db = SqliteDataBaseHelper.openDB(ctx)
                try {
                    novos.addAll(FormularioDAOHelper(db).select(codPesquisa, codLoja))
                } finally {
                    // Runs even when select throws, so the connection is closed before the error
                    // is handled.
                    SqliteDataBaseHelper.closeDB(db)
                }
            } catch (e: Exception) {
                erro = e
            }
            uiThread {
                erro?.let { e -> LogTrace.logCatch(it, it.javaClass, e, false) }
                it.lista.addAll(novos)

                // Is false both for an empty result and after an error, since novos stays empty
                // when select fails; both cases show the not-found text.
                val result = it.lista.isNotEmpty()
                hide()
                onRetorno(result, "")
            }
        }
    }

    /**
     * mensagem is not used; only the flag decides between the list and the not-found text.
     */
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

                // Navigation has already started in voltar, and the superclass result is what gets
                // returned.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // super is not called, so the default back behaviour is replaced by the explicit move to
        // ActivityColeta.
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
