/*
 * Lists store effectiveness for one hierarchy level and one day, read from the local SQLite
 * database, with a summary of the counts above the list. onCreate sets up the views, and checking
 * the "today" radio button starts the first Task load. Task queries by level in the background,
 * then onPostExecute writes the summary and refills mEfetividade, the list the RecyclerView
 * adapter holds. State shared by these steps (nivelTela, dataSelecionada and the codes) goes to
 * Task as varargs in a fixed order. Back moves up one level per press until level 3, then opens
 * the chart screen.
 */
package br.com.jalvetec.ambev.efetividade

import android.content.Context
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.efetividade.fragmento.FragmentoDialogJustificativa
import br.com.jalvetec.ambev.recycle.RecycleEfetividade
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Efetividade
import br.com.jalvetec.ambev.regras.model.EfetividadeNumeros
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EfetividadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallbackTask
import br.com.jalvetec.ambev.util.webclient.tasks.TaskEfetividade

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pnikosis.materialishprogress.ProgressWheel

import kotlin.math.roundToInt

/**
 * Besides its own UI events, it takes the justification dialog callback and the OnCallbackTask
 * callbacks, which either reload the list or show an alert.
 */
class ActivityListaEfetividade : AppCompatProjeto(), FragmentoDialogJustificativa.RetornoResultadoFragmentDialog, RadioGroup.OnCheckedChangeListener, OnCallbackTask {

    private var loading: ProgressWheel? = null
    private var txtNotFound: TextView? = null
    private var mRecycle: RecycleEfetividade? = null
    private var txtResultado: TextView? = null
    private var fabAddLoja: FloatingActionButton? = null

    /**
     * Hierarchy level of the current view; Task branches on it and onBackPressed raises it by one
     * up to 3.
     */
    var nivelTela: Int? = 3
    /**
     * Day filter: 1 when the "today" radio button is checked, 0 for the previous-day button.
     */
    var dataSelecionada: Int? = 1

    var codPessoa: Int? = 0
    var codSupervisor: Int? = 0
    var codLocationId: Int? = 0

    /**
     * Backing list owned by the activity and handed to the adapter; Task clears and refills it in
     * place, so the adapter must not get a different list.
     */
    private var mEfetividade: ArrayList<Efetividade>? = null

    /**
     * Open only for the span of onCreate, so code that uses it must run inside iniciaControles.
     */
    private var db: SQLiteDatabase? = null

    /**
     * The finally block closes the database even if setup throws, and Task and onVisibileAddLoja
     * open their own connections.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_efetividade)
        try {
            db = SqliteDataBaseHelper.openDB(this)

            iniciaControles()

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }
    }

    /**
     * Redraws the whole list, not just the row at position.
     */
    override fun onFinishUserDialog(position: Int) {
        mRecycle!!.notifyDataSetChanged()
    }

    override fun onRetorno(mLista: ArrayList<Roteiro>?, i: Int?) {
    }

    override fun onRetorno(aBoolean: Boolean, msg: String, ultimo: Boolean) {
    }

    /**
     * Every step sits in one try, so a failure part way leaves the later controls unset and only
     * logs the exception.
     */
    private fun iniciaControles() {
        try {

            findViewById<Toolbar>(R.id.toolbar)!!.title = resources.getString(R.string.app_name)
            findViewById<Toolbar>(R.id.toolbar)!!.subtitle = resources.getString(R.string.efetividade)
            setSupportActionBar(findViewById(R.id.toolbar))

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            loading       = findViewById(R.id.loading)
            txtNotFound   = findViewById(R.id.txtNotFound)
            fabAddLoja    = findViewById(R.id.fabAddLoja)
            fabAddLoja!!.setOnClickListener(this)

            // Takes the stored login first and falls back to the login row in the database.
            var mLogin: Login? = Login().retornar(this)
            if (mLogin == null) {
                mLogin = LoginDAOHelper(db!!).select()
            }
            mLogin!!.iniciar(this, mLogin, false)

            codLocationId = 0

            // getInt returns 0 for a missing key, so a bundle without "nivel" gives level 0, which
            // Task treats like any level other than 1–3.
            val strUser  = intent.getBundleExtra("bundle")
            if (strUser != null) {
                this.codPessoa  = strUser.getInt("codPessoa")
                this.nivelTela  = strUser.getInt("nivel")
            }

            txtResultado  = findViewById(R.id.txtresultado)

            val rv = findViewById<View>(R.id.rv) as RecyclerView
            rv.setHasFixedSize(true)
            rv.layoutManager = LinearLayoutManager(this)

            mEfetividade  = ArrayList()
            mRecycle      = RecycleEfetividade(this, mEfetividade!!)

            rv.adapter = mRecycle

            val radioGroup = findViewById<RadioGroup>(R.id.efetividade_radio)
            // clearCheck runs before the listener is set, so it does not start a load; setting
            // isChecked afterwards calls onCheckedChanged, which starts the first Task with
            // dataSelecionada = 1.
            radioGroup.clearCheck()

            val button = findViewById<RadioButton>(R.id.efetividade_hoje)
            radioGroup.setOnCheckedChangeListener(this)
            button.isChecked = true

            findViewById<RadioButton>(R.id.efetividade_menos_um).visibility = View.GONE

            // The label is built from the database date even though the button was just hidden.
            val dataEfetividade = EfetividadeDAOHelper(db!!).selectDataDiaAnterior(0)
            findViewById<RadioButton>(R.id.efetividade_menos_um).text = Html.fromHtml("Efetividad dia<br/>" + dataEfetividade)

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    private fun showLoading() {
        loading!!.visibility = View.VISIBLE
        txtNotFound!!.visibility = View.GONE
    }

    private fun hideLoading() {
        loading!!.visibility = View.GONE
    }

    /**
     * Inner class, so it reads and writes the activity's list, adapter and views directly.
     */
    inner class Task(private val context: Context) : AsyncTask<Int, String, Boolean>() {

        var db: SQLiteDatabase? = null
        private var mMensagem = ""
        private var mEfetividadeNumeros: EfetividadeNumeros? = null
        private val mLista = ArrayList<Efetividade>()

        /**
         * Runs when the task is constructed, so the spinner shows as soon as Task(...) is created,
         * before execute.
         */
        init {
            showLoading()
        }

        /**
         * Clears the shown rows before the query, so the screen is empty while loading.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (mEfetividade != null) mEfetividade!!.clear()
            if (mRecycle != null) mRecycle!!.notifyDataSetChanged()
        }

        /**
         * Arguments come in carregaTask order: [0] level, [1] day, [2] location id, [3] person
         * code, [4] supervisor code. For example, level 2 with day 1 and location 0 calls
         * selectSupervisor(0, 1).
         */
        override fun doInBackground(vararg numberOf: Int?): Boolean {
            try {
                db = SqliteDataBaseHelper.openDB(context)
                val efetividadedao = EfetividadeDAOHelper(db!!)

                // nível 3: por location id; 2: por supervisor; 1: por promotor; demais: por lojas
                when {
                    numberOf[0] == null || numberOf[0] != 3 -> when {
                        numberOf[0] == null || numberOf[0] != 2 -> when {
                            // A null level also falls into this store branch, keyed by person code
                            // and location id.
                            numberOf[0] == null || numberOf[0] != 1 -> {
                                run {
                                    mLista.addAll(efetividadedao.selectLojas(numberOf[3], numberOf[2]))
                                    mEfetividadeNumeros = efetividadedao.selectEfetividade(numberOf[3], numberOf[2])
                                }
                            }
                            else -> {
                                mLista.addAll(efetividadedao.selectPromotor(numberOf[2], numberOf[1], numberOf[4]))
                                mEfetividadeNumeros = EfetividadeNumeros()
                                mEfetividadeNumeros = efetividadedao.selectEfetividadePromotor(numberOf[2], numberOf[1], numberOf[4])
                            }
                        }
                        else -> {
                            mLista.addAll(efetividadedao.selectSupervisor(numberOf[2], numberOf[1]))
                            mEfetividadeNumeros = EfetividadeNumeros()
                            mEfetividadeNumeros = efetividadedao.selectEfetividadeLocationId(numberOf[2], numberOf[1])
                        }
                    }
                    else -> {
                        mLista.addAll(efetividadedao.selectLocationId(numberOf[1]))
                        mEfetividadeNumeros = EfetividadeNumeros()
                        mEfetividadeNumeros = efetividadedao.selectEfetividade(numberOf[1])
                    }
                }

                // True only when rows were found; an empty result or an exception returns false.
                if (!mLista.isEmpty()) {
                    return true
                }

            } catch (e: Exception) {
                // The exception is logged and its message kept, and the finally block still closes
                // the connection.
                mMensagem = LogTrace.logCatch(context, this.javaClass, e, false)
            } finally {
                SqliteDataBaseHelper.closeDB(db)
            }

            return false
        }

        /**
         * Runs on the UI thread after the query; the summary and the add-store button are updated
         * only on success, but the list is always replaced.
         */
        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            hideLoading()

            // The not-found text shows by default and is hidden only on success.
            txtNotFound!!.visibility = View.VISIBLE

            if (aBoolean) {

                txtNotFound!!.visibility = View.GONE
                var msg = StringBuilder()
                // Each string resource has a "_NUMERO" placeholder that is replaced by the count,
                // or by "Erro" when the count is null.
                msg.append(resources.getString(R.string.qtd_lojas).replace("_NUMERO", if (mEfetividadeNumeros!!.qtdTotal != null) mEfetividadeNumeros!!.qtdTotal.toString() else "Erro"))
                msg.append("<br/>" + resources.getString(R.string.qtd_lojas_justificadas).replace("_NUMERO", if (mEfetividadeNumeros!!.qtdJustificadas != null) mEfetividadeNumeros!!.qtdJustificadas.toString() else "Erro"))
                msg.append("<br/>" + resources.getString(R.string.qtd_lojas_realizadas).replace("_NUMERO", if (mEfetividadeNumeros!!.qtdTransmitidas != null) mEfetividadeNumeros!!.qtdTransmitidas.toString() else "Erro"))

                val qtdTransmitidas  = if (mEfetividadeNumeros!!.qtdTransmitidas != null) mEfetividadeNumeros!!.qtdTransmitidas.toString().toFloat() else 0F
                val qtdJustificadas  = if (mEfetividadeNumeros!!.qtdJustificadas != null) mEfetividadeNumeros!!.qtdJustificadas.toString().toFloat() else 0F
                val qtdTotal         = if (mEfetividadeNumeros!!.qtdTotal != null)  mEfetividadeNumeros!!.qtdTotal.toString().toFloat() else 0F


                // Justified plus transmitted, over the rounded total, times 100; e.g. 2 justified,
                // 4 transmitted, total 8 gives 6 / 8 * 100 = 75.0. A total of 0 gives 0.0, which
                // avoids dividing by zero.
                val efetividade =
                        if (qtdTotal > 0) (qtdJustificadas + qtdTransmitidas) / qtdTotal.toString().toFloat().roundToInt() * 100.0
                        else 0.0

                val parteInteiraTransmitidas  = qtdTransmitidas.toInt()
                val parteInteiraJustificadas  = qtdJustificadas.toInt()
                val parteInteiraTotal         = (Math.round(qtdTotal)).toInt()

                // String.format uses the default locale, so the decimal separator follows the
                // device, e.g. "75,00" or "75.00".
                msg.append("<br/>" + resources.getString(R.string.efetividade_percentual).replace("_NUMERO", "" +  String.format("%.2f", efetividade)));

                txtResultado!!.text = Html.fromHtml(msg.toString())

                // The add-store button is hidden at level 1; at other levels onVisibileAddLoja
                // decides from configuration.
                if (nivelTela == null || nivelTela != 1) {
                    onVisibileAddLoja(true)
                } else {
                    onVisibileAddLoja(false)
                }
            }

            // Copies into the shared list, not assigning a new one, so the adapter sees the new
            // rows after notifyDataSetChanged.
            mEfetividade!!.clear()
            mEfetividade!!.addAll(mLista)
            mRecycle!!.notifyDataSetChanged()
        }
    }

    /**
     * Each call builds a new Task, since one AsyncTask can run only once.
     */
    fun carregaTask(nivel: Int?, data_selecionada: Int?, cod_location_id: Int?, cod_pessoa: Int?, cod_supervisor: Int?) {
        Task(this@ActivityListaEfetividade).execute(nivel, data_selecionada, cod_location_id, cod_pessoa, cod_supervisor)
    }

    /**
     * Reloads with the current level, day and codes.
     */
    override fun onRetorno() {
        carregaTask(nivelTela, dataSelecionada, codLocationId, codPessoa, codSupervisor)
    }

    /**
     * Shows the given message in an alert; the boolean is ignored.
     */
    override fun onRetorno(aBoolean: Boolean, msg: String) {
        Alerta.show(this, resources.getString(R.string.msg_atencao), msg, false)
    }

    /**
     * Any other id leaves dataSelecionada as it was but still reloads.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            when (checkedId) {
                R.id.efetividade_hoje -> {
                    dataSelecionada = 1
                }
                R.id.efetividade_menos_um -> {
                    dataSelecionada = 0
                }
            }
            Task(this).execute(nivelTela, dataSelecionada, codLocationId, codPessoa, codSupervisor)


        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    fun onRetornoProduto(mLista: ArrayList<Produto>) {

    }

    /**
     * super.onClick runs first, then only the add-store button is handled here.
     */
    override fun onClick(v: View?) {

        super.onClick(v)

        when (v!!.id) {
            R.id.fabAddLoja -> {
                val bundle = Bundle()
                // Same key names that iniciaControles reads from the "bundle" extra.
                bundle.putInt("codPessoa", this.codPessoa!!)
                bundle.putInt("nivel", this.nivelTela!!)
                SendIntent.with().mClassFrom(this).mClassTo(ActivityAddLojaPromotor::class.java).mType(R.integer.slide_from_right).mBundle(bundle).go()
            }
        }
    }

    /**
     * Opens its own connection, since the one from onCreate is already closed when Task finishes.
     */
    private fun onVisibileAddLoja(bool: Boolean) {
        try {
            if (bool) {
                val db = SqliteDataBaseHelper.openDB(this)
                val configuracao = ConfiguracaoDAOHelper(db!!).select("EFETIVIDADE_ADD_LOJA_PROMO")
                if (fabAddLoja != null) {
                    // Visible only when configuration "EFETIVIDADE_ADD_LOJA_PROMO" exists and its
                    // descricao parses to 1; a missing row or null text hides it, and text that is
                    // not numeric throws and is logged by the catch.
                    fabAddLoja!!.visibility = if (configuracao != null) if (configuracao.descricao != null) if (configuracao.descricao!!.toInt() == 1) View.VISIBLE else View.GONE else View.GONE else View.GONE
                }
                SqliteDataBaseHelper.closeDB(db)
            } else {
                if (fabAddLoja != null) {
                    fabAddLoja!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_atualizar_efetividade, menu)
        return true
    }

    /**
     * Reading the login with !! comes before the item checks, so with no stored login even Home
     * only logs the error and falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        try {

            val mLogin = Login().retornar(this)!!

            if (id == android.R.id.home) {
                onBackPressed()
                return true
            }

            if (id == R.id.atualizar) {

                Alerta.show(
                        this,
                        resources.getString(R.string.msg_atencao),
                        resources.getString(R.string.atualizar_efetividade),
                        resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener { _, _ ->
                            run {
                                // Runs only after the user confirms; the refresh task gets this
                                // activity and the logged user.
                                val efetividade = TaskEfetividade(this@ActivityListaEfetividade)
                                efetividade.execute(mLogin.usuario)
                            }
                        }, resources.getString(R.string.btn_nao),
                        DialogInterface.OnClickListener { dialog, _ ->
                            run {
                                dialog.dismiss()
                            }
                        }, false)
                return true
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Does not call super, so leaving the screen happens only through the chart navigation below.
     */
    override fun onBackPressed() {

        try {

            val mLogin = Login().retornar(this)!!
            if (nivelTela == null || nivelTela != 3) {
                // Moves up one level and reloads, e.g. level 1 becomes 2 and shows the supervisor
                // view; a null level throws at !! and is logged.
                nivelTela = nivelTela!! + 1
                carregaTask(nivelTela, dataSelecionada, codLocationId, codPessoa, codSupervisor)

            } else {

                // At level 3 there is no higher level, so back opens the chart screen.
                SendIntent.with()
                        .mClassFrom(this)
                        .mClassTo(ActivityEfetividadeGrafico::class.java)
                        .mType(R.integer.slide_from_left).go()
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

}
