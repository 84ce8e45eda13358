/*
 * Shows the promoter forms belonging to a survey record (Pesquisa) in a RecyclerView and lets the
 * user send them. On create, it reuses the record returned by select(0), or builds one from the
 * login data and inserts it. It then starts the inner Task, which queries the forms for that
 * record's id and codLoja. The Task fills the shared lista field and reports back through
 * onRetorno, which switches the not-found text and refreshes the adapter. The send menu item
 * checks the forms and asks for confirmation before starting
 * Task_Enviar_Dados_Formulario_Promotor, while the back and home actions call deslogar and return
 * to ActivityPrincipal.
 */
package br.com.jalvetec.ambev.principal.formulariopromotor

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.recycle.RecycleFormularioPromotor
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioPromotorDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.Task_Enviar_Dados_Formulario_Promotor
import com.pnikosis.materialishprogress.ProgressWheel
import kotlinx.android.synthetic.main.layout_lista_generic.*
import java.util.ArrayList

class ActivityListaFormularioPromotor : AppCompatProjeto() {

    /**
     * Passed to the adapter in controles. Task clears and refills this same instance rather than
     * replacing it, so the adapter only needs notifyDataSetChanged.
     */
    var lista: ArrayList<Formulario> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lista_generic)
        // Setup errors, including database failures, are logged by LogTrace instead of ending
        // onCreate.
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.formulario_promotor)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val layoutManager = LinearLayoutManager(this)
        val recyleViewLista = findViewById<RecyclerView>(R.id.recycle)

        recyleViewLista.setHasFixedSize(true)
        recyleViewLista.layoutManager = layoutManager
        recyleViewLista.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        val adapter = RecycleFormularioPromotor(this, lista)
        recyleViewLista.adapter = adapter


        val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
        val pesquisaDAOHelper = PesquisaDAOHelper(db)

        // The login comes from Login().retornar first and from the database only if that returns
        // null.
        var pesquisa: Pesquisa? = pesquisaDAOHelper.select(0)
        var login: Login? = Login().retornar(this)
        if (login == null)
            login = LoginDAOHelper(db).select()

        // If neither source yields a login, login!! throws, and the catch in onCreate logs it.
        if (pesquisa != null) {
            Pesquisa().iniciar(this, pesquisa)
        } else {
            // The new record has zero codes, an empty justification and photo, both sent flags at
            // 0, flTemOcorrencia at -1, and today's date in the SQL_3 format.
            pesquisa = Pesquisa()
            pesquisa.codRoteiro = 0
            pesquisa.codPessoa = login!!.codPessoa
            pesquisa.codLoja = 0
            pesquisa.codRota = login.codRota
            pesquisa.codBu = login.codBU
            pesquisa.data = FormataData.retornaDataFormat(FormataData.SQL_3)
            pesquisa.codJustificativa = 0
            pesquisa.desJustificativa = ""
            pesquisa.foto = ""
            pesquisa.flFotoEnviada = 0
            pesquisa.flPesquisaEnviada = 0
            pesquisa.flTemOcorrencia = -1
            // Whatever deletar(0) removes is cleared before the insert, and the id the insert
            // returns is kept on the record.
            pesquisaDAOHelper.deletar(0)
            pesquisa.id = pesquisaDAOHelper.insert(pesquisa)
            Pesquisa().iniciar(this, pesquisa)
        }

        // The database is closed before the Task opens its own connection.
        SqliteDataBaseHelper.closeDB(db)
        // The two Int arguments are id and codLoja, in that order. For a newly built record,
        // codLoja is 0.
        Task(this).execute(pesquisa.id, pesquisa.codLoja)
    }


    /**
     * The Task constructor calls this on the main thread, before any query runs.
     */
    fun show() {
        val txt_msg_nenhum_registro: TextView = findViewById(R.id.txtnotfound)
        val progress: ProgressWheel = findViewById(R.id.mprogress)
        txt_msg_nenhum_registro.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    fun hide() {
        val progress: ProgressWheel = findViewById(R.id.mprogress)
        progress.visibility = View.GONE
    }

    class Task(context: ActivityListaFormularioPromotor) :
        AsyncTask<Int, Void, Boolean>() {

        /**
         * The activity is held as both the list owner and the callback target.
         */
        private val context: ActivityListaFormularioPromotor = context
        private val calback: CallBack_Projeto
        /**
         * Written in doInBackground and read in onPostExecute, so it starts empty and stays empty
         * if the query fails.
         */
        private var resultado: Collection<Formulario> = ArrayList()

        override fun doInBackground(vararg arg: Int?): Boolean? {
            try {
                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(context)
                // A null argument makes !! throw. That exception is caught below, and the method
                // returns false.
                resultado = FormularioPromotorDAOHelper(db).select(arg[0]!!, arg[1]!!)
                SqliteDataBaseHelper.closeDB(db)
                // An empty result and an exception both give false, which onRetorno turns into a
                // visible not-found text.
                if (resultado.isEmpty()) return false
                else return true
            } catch (e: Exception) {
                LogTrace.logCatch(context, javaClass, e, false)
            }

            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // The rows are added on the main thread. The adapter is refreshed only later, in
            // onRetorno.
            context.lista.addAll(resultado)
            context.hide()
            calback.onRetorno(result, "")
        }

        /**
         * This runs when the Task is constructed, before execute. The list is emptied and the
         * adapter notified, so rows from an earlier load vanish while the query runs.
         */
        init {
            context.show()
            this.context.lista.clear()
            this.context.recycle.adapter!!.notifyDataSetChanged()
            // The cast works only because this activity implements onRetorno as a
            // CallBack_Projeto. Any other context would throw here.
            this.calback = this.context as CallBack_Projeto
        }

        /**
         * On cancel, only the progress wheel is hidden. onRetorno is not called, so the list stays
         * empty and the not-found text keeps its earlier state.
         */
        override fun onCancelled() {
            super.onCancelled()
            this.context.hide()
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        // The not-found text defaults to visible and is hidden only on a true result. The adapter
        // is notified because the list was filled after the load.
        val txt_msg_nenhum_registro: TextView = findViewById(R.id.txtnotfound)
        txt_msg_nenhum_registro.visibility = View.VISIBLE
        if (aBoolean)
            txt_msg_nenhum_registro.visibility = View.GONE
        val recyleViewLista = findViewById<RecyclerView>(R.id.recycle)
        recyleViewLista.adapter!!.notifyDataSetChanged()
    }

    /**
     * Chooses the success or error title from the flag, and reduces the HTML message to plain text
     * before showing it.
     */
    override fun onRetorno_3(aBoolean: Boolean, mensagem: String) {
        try {

            var titulo: String = resources.getString(R.string.msg_erro)
            if (aBoolean)
                titulo = resources.getString(R.string.msg_sucesso)


            Alerta.show(this, titulo, Html.fromHtml(mensagem).toString(), true)
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, false)
        }

    }


    /**
     * Inflates the menu that holds the send item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.enviar, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Ends the survey record and navigates the same way as onBackPressed.
            android.R.id.home -> {
                Pesquisa().deslogar(this, false)
                SendIntent.with().mClassFrom(this)
                    .mClassTo(ActivityPrincipal::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()
            }
            R.id.id_enviar_formulario_promotor -> {
                try {

                    val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
                    val formularioPromotorDAOHelper = FormularioPromotorDAOHelper(db)
                    // If retornar gives null, or codLoja or id is null, the !! operators throw,
                    // and the catch below logs it.
                    val pesquisa: Pesquisa? = Pesquisa().retornar(this)

                    // If validaFormObrigatorio is false for the store, the method warns with
                    // formulario_nao_pendente and returns false.
                    if (formularioPromotorDAOHelper.validaFormObrigatorio(pesquisa!!.codLoja!!)) {

                        // The flag picks the outcome: 0 shows formulario_nao_pendente_2, 1 shows
                        // formulario_pendente, and any other value asks for confirmation.
                        val flag = formularioPromotorDAOHelper.validaPreenchimento(
                            pesquisa.id!!,
                            pesquisa.codLoja!!
                        )
                        // The database is closed before any dialog appears, so the send task
                        // starts without this connection open.
                        SqliteDataBaseHelper.closeDB(db)

                        if (flag == 0) {
                            Alerta.show(
                                this@ActivityListaFormularioPromotor,
                                resources.getString(R.string.msg_atencao),
                                resources.getString(R.string.formulario_nao_pendente_2),
                                false
                            )
                            // Both warning cases return here without reaching
                            // super.onOptionsItemSelected.
                            return false
                        } else if (flag == 1) {
                            Alerta.show(
                                this@ActivityListaFormularioPromotor,
                                resources.getString(R.string.msg_atencao),
                                resources.getString(R.string.formulario_pendente),
                                false
                            )
                            return false
                        } else {

                            // Yes starts sending for pesquisa.id, and No only dismisses the
                            // dialog. Either way, the method continues to super after showing the
                            // dialog.
                            Alerta.show(
                                this@ActivityListaFormularioPromotor,
                                resources.getString(R.string.msg_atencao),
                                resources.getString(R.string.transmissao_msg_envio),
                                resources.getString(R.string.btn_sim),
                                DialogInterface.OnClickListener { dialogInterface, i ->
                                    Task_Enviar_Dados_Formulario_Promotor(this@ActivityListaFormularioPromotor).execute(pesquisa.id)
                                },
                                resources.getString(R.string.btn_nao),
                                DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() },
                                false
                            )
                        }
                    } else {
                        SqliteDataBaseHelper.closeDB(db)
                        Alerta.show(
                            this@ActivityListaFormularioPromotor,
                            resources.getString(R.string.msg_atencao),
                            resources.getString(R.string.formulario_nao_pendente),
                            false
                        )
                        return false
                    }
                } catch (e: Exception) {
                    LogTrace.logCatch(this, javaClass, e, true)
                }

            }
        }
        // Home and the confirmation path also reach this call after their own handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back does the same as the home action: it calls deslogar with false and slides to
     * ActivityPrincipal from the left.
     */
    override fun onBackPressed() {
        Pesquisa().deslogar(this, false)
        SendIntent.with().mClassFrom(this)
            .mClassTo(ActivityPrincipal::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }
}
