/*
 * Shows a dialog listing the forms that match a given Formulario and the locally stored Pesquisa
 * record, read from SQLite off the main thread. onCreateDialog builds the AlertDialog,
 * onCreateView inflates the layout into it, and onActivityCreated sets up the RecyclerView and
 * starts the nested Task. Task shows the spinner and clears the shared lista_formulario, queries
 * in the background, then adds the rows on the main thread and calls onRetorno to toggle the
 * not-found notice and refresh the adapter.
 */
package br.com.jalvetec.ambev.principal.formulariopromotor.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleDialogListaFormularioPromotor
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioPromotorDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

/**
 * Needs a "formulario" Serializable argument; without it controles throws, the exception is only
 * logged, and the list stays empty.
 */
class FragmentoDialogoFormularioPromotor : FragmentoAppProjeto(), DialogInterface.OnShowListener, View.OnClickListener {

    private var TAG = "FRAGMENTO_CHAMADO_PROMOTOR"
    private val lista_formulario = ArrayList<Formulario>()
    private var mRecycle: RecycleDialogListaFormularioPromotor? = null
    private lateinit var mView: View
    private lateinit var mAlertDialog: AlertDialog
    private lateinit var btnFechar: Button
    /**
     * The view passed to show(manager, v); it is made clickable again only when the close button
     * is pressed.
     */
    private var vButton :View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mAlertDialog = AlertDialog.Builder(activity!!, R.style.MyAlertDialogStyle_FragmentoDialogo)
            .setIcon(null)
            .setNegativeButton(activity!!.resources.getString(R.string.btn_cancelar), null)
            .setTitle(activity!!.resources.getString(R.string.coleta_formulario))
            .create()

        // Dialog buttons can only be fetched once the dialog is shown, so the close listener is
        // attached in onShow.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragmento_dialog_lista_formulario, container, false)
        // onCreateDialog runs before onCreateView, so mAlertDialog is already set when the layout
        // is attached here.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }

    }

    private fun controles() {
        val formulario: Formulario = this.arguments!!.getSerializable("formulario") as Formulario
        val pesquisa_dao = Pesquisa()
        // If retornar returns null, the !! throws and onActivityCreated catches it before any
        // query starts.
        val model = pesquisa_dao.retornar(context!!)!!

        val recycle_ = mView.findViewById(R.id.principal_recycle_pai_escrever_pesquisa) as RecyclerView
        recycle_.setHasFixedSize(true)
        recycle_.layoutManager = LinearLayoutManager(context!!)
        recycle_.addItemDecoration(DividerItemDecoration(context!!, LinearLayoutManager.VERTICAL))
        mRecycle = RecycleDialogListaFormularioPromotor(context!!, lista_formulario)
        recycle_.adapter = mRecycle

        // Task's constructor touches mRecycle, so the adapter must be set first; the four values
        // are read back by position in doInBackground as selectM arguments.
        Task(this).execute(
            model.id,
            model.codLoja,
            formulario.codFormulario,
            formulario.codTipoFormulario
        )

    }

    fun show(manager: FragmentManager, v :View) {
        try {
            this.vButton = v
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            // Allows the dialog to be added even after the host has saved its state, but then the
            // transaction is not restored.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        btnFechar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        // Replacing the builder's listener removes its automatic dismissal, so onClick must
        // dismiss explicitly.
        btnFechar.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        try {
            if (v == btnFechar) {
                this.vButton?.isClickable = true
                mAlertDialog.dismiss()
            }
        } catch (e :Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    /**
     * Called from Task's constructor: hides the not-found notice and shows the spinner while
     * loading.
     */
    fun show() {
        val aviso: TextView = mView.findViewById(R.id.txtnotfound)
        val esperar: ProgressWheel = mView.findViewById(R.id.mprogress)
        aviso.visibility = View.GONE
        esperar.visibility = View.VISIBLE

    }

    fun hide() {
        val esperar: ProgressWheel = mView.findViewById(R.id.mprogress)

        esperar.visibility = View.GONE
    }

    /**
     * result is true only when at least one row was loaded; for example zero rows or an exception
     * gives false and leaves the notice visible. mensagem is not used.
     */
    override fun onRetorno(result: Boolean, mensagem: String) {
        val aviso: TextView = mView.findViewById(R.id.txtnotfound)
        aviso.visibility = View.VISIBLE
        if (result) aviso.visibility = View.GONE

        mRecycle!!.notifyDataSetChanged()

    }

    // Loads the promoter's forms from the local database in the background
    class Task(private val context: FragmentoDialogoFormularioPromotor) :
        AsyncTask<Int, Void, Boolean>() {
        /**
         * The fragment itself, cast to CallBack_Projeto, which receives the result in
         * onPostExecute.
         */
        private var calback: CallBack_Projeto
        private val carregados = ArrayList<Formulario>()

        init {
            context.show()

            // Clearing and notifying before the query keeps the adapter from showing rows from a
            // previous load.
            context.lista_formulario.clear()
            context.mRecycle!!.notifyDataSetChanged()

            calback = context as CallBack_Projeto

        }


        override fun doInBackground(vararg params: Int?): Boolean {
            try {

                val bd = SqliteDataBaseHelper.openDB(context.context!!)

                // Loads into a local list off the main thread; the adapter's list is filled in
                // onPostExecute and notified through onRetorno.
                carregados.addAll(
                    FormularioPromotorDAOHelper(bd).selectM(
                        params[0]!!,
                        params[1]!!,
                        params[2]!!,
                        params[3]!!
                    )
                )

                SqliteDataBaseHelper.closeDB(bd)

                return carregados.isNotEmpty()

            } catch (e: Exception) {
                LogTrace.logCatch(context.context!!, this.javaClass, e, false)
            }

            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            context.hide()
            // The rows join the adapter's list here, before onRetorno calls notifyDataSetChanged.
            context.lista_formulario.addAll(carregados)

            calback.onRetorno(result, "")
        }

        /**
         * On cancel only the spinner is hidden; no rows are added and onRetorno is not called, so
         * the notice stays hidden.
         */
        override fun onCancelled() {
            super.onCancelled()
            context.hide()
        }

    }
}
