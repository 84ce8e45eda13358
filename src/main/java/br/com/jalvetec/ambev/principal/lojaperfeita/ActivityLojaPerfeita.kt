/*
 * Displays the LojaPerfeita rows for one store code, read from the local SQLite database, and puts
 * a visit score in the toolbar subtitle. controles sets up the toolbar and list, reads the caller
 * class and store code from the "bundle" extra, then starts chama_task. chama_task queries on a
 * background thread and hands the rows to the UI thread, where onRetorno toggles the not-found
 * text, refreshes the adapter and recomputes the subtitle. The list field is shared with the
 * adapter, and back or home returns to the caller class.
 */
package br.com.jalvetec.ambev.principal.lojaperfeita

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleLojaPerfeita
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.LojaPerfeita
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.LojaPerfeitaDAO
import com.pnikosis.materialishprogress.ProgressWheel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityLojaPerfeita : AppCompatProjeto() {

    var mClassBack: Class<*>? = null
    var lista: java.util.ArrayList<LojaPerfeita> = java.util.ArrayList()
    /**
     * The adapter is given lista at construction; afterwards lista is only cleared and appended
     * to, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    var mRecycle = RecycleLojaPerfeita(this, lista)
    var codLoja: Int? = 0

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
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.loja_perfeita)
        findViewById<Toolbar>(R.id.toolbar).subtitle = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(R.id.list_all).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.list_all).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_all).adapter = mRecycle

        val bundle = intent.getBundleExtra("bundle")
        // Only when the bundle is present are the return class set and the load started; without
        // it the list stays empty and no progress wheel appears.
        if (bundle != null) {
            mClassBack = bundle.getSerializable("classfrom") as Class<*>
            // Recupera o codigo da loja
            codLoja = bundle.getInt("codLoja", 0)
            chama_task(codLoja!!)
        }
    }

    private fun chama_task(codLoja: Int) {
        show()
        // Clearing before the query keeps rows from a previous load off screen while the new one
        // runs.
        lista.clear()
        mRecycle.notifyDataSetChanged()
        doAsync {
            var sucesso = false
            // Rows are gathered in a local list and copied into lista only inside uiThread, so the
            // adapter's list is changed on the main thread alone.
            val resultado = java.util.ArrayList<LojaPerfeita>()
            try {
                // Abre conexao com o banco de dados
                val db = SqliteDataBaseHelper.openDB(this@ActivityLojaPerfeita)

                // Recupera lista da loja perfeita
                val dao = LojaPerfeitaDAO(db)
                resultado.addAll(dao.select(codLoja))
                // Fecha conexao com o banco de dados
                SqliteDataBaseHelper.closeDB(db)

                // An empty result counts as failure, so onRetorno shows the not-found text just as
                // it does after an exception.
                sucesso = !resultado.isEmpty()
            } catch (e: Exception) {
                LogTrace.logCatch(this@ActivityLojaPerfeita, javaClass, e, false)
            } finally {
                // Running this from finally hides the progress wheel and calls onRetorno even when
                // the query throws.
                uiThread {
                    lista.addAll(resultado)
                    hide()
                    onRetorno(sucesso, "")
                }
            }
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        // The not-found text is visible by default and hidden only on success.
        findViewById<TextView>(R.id.txtnotfound).visibility = View.VISIBLE
        if (aBoolean) findViewById<TextView>(R.id.txtnotfound).visibility = View.GONE
        // Notifica a lista de alteracao
        mRecycle.notifyDataSetChanged()
        // Atuliza nota visita no subtitulo
        onAtualizaSubTitleNota()
    }

    private fun onAtualizaSubTitleNota() {
        if (lista.isNotEmpty()) {
            var totalNota = 0.0
            for (perfeita in lista) {
                // Example: valColuna2 values 2.5, 3.0 and 4.7 sum to 10.2, and toInt truncates
                // that to "Nota Visita: 10"; with an empty list the subtitle keeps the empty value
                // from controles.
                totalNota += perfeita.valColuna2!!
            }

            var nota = totalNota.toInt().toString()
            nota = String.format("Nota Visita: %s", nota)
            findViewById<Toolbar>(R.id.toolbar).subtitle = nota
        }
    }

    fun show() {
        findViewById<TextView>(R.id.txtnotfound).visibility = View.GONE
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.VISIBLE
    }

    fun hide() {
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            voltar()
        }

        // Home is handled by voltar but still passed on to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        voltar()
    }

    /**
     * Back and home both navigate to the class that opened this screen, with the slide-from-left
     * transition type.
     */
    private fun voltar() {
        SendIntent.with()
                .mClassFrom(this)
                .mClassTo(mClassBack!!)
                .mType(R.integer.slide_from_left)
                .go()
    }
}
