/*
 * Shows a dialog listing the FormularioSku rows for one form and SKU, loaded from SQLite off the
 * main thread. show(manager, v) adds the fragment. onCreateDialog builds the AlertDialog,
 * onCreateView inflates the list layout into it, and onActivityCreated wires the RecyclerView and
 * starts Task. Task clears the shared list and shows the progress wheel when created, queries in
 * the background, then appends the rows and calls onRetorno. That call toggles the not-found text
 * and refreshes the adapter.
 */
package br.com.jalvetec.ambev.coleta.formulario.fragmento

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
import br.com.jalvetec.ambev.recycle.RecycleDialogListaFormularioSku
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.FormularioSku
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioDAOHelper
import com.pnikosis.materialishprogress.ProgressWheel

class FragmentoDialogoFormularioSku : FragmentoAppProjeto(), View.OnClickListener,
    DialogInterface.OnShowListener {

    private var TAG = "FRAGMENTO_CHAMADO"
    /**
     * View passed to show(manager, v); it is made clickable again when the dialog is closed.
     */
    private var vButton: View? = null

    private lateinit var mAlertDialog: AlertDialog
    private lateinit var mView: View

    /**
     * Backing list shared with the adapter. Task clears it when constructed and fills it in
     * onPostExecute, so it changes only on the main thread.
     */
    private var lista_formulariosku = ArrayList<FormularioSku>()
    private var mRecycle: RecycleDialogListaFormularioSku? = null

    private lateinit var btnFechar: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The negative button gets a null listener here because its click handling is attached in
        // onShow, routing clicks to onClick.
        mAlertDialog = AlertDialog.Builder(activity!!, R.style.MyAlertDialogStyle_FragmentoDialogo)
            .setIcon(null)
            .setNegativeButton(
                activity!!.resources.getString(R.string.btn_cancelar),
                null
            )
            .setTitle(activity!!.resources.getString(R.string.coleta_formulario_sku_2))
            .create()

        mAlertDialog.setOnShowListener(this)

        return mAlertDialog

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragmento_dialog_lista_formulario, container, false)

        // onCreateDialog runs before onCreateView, so mAlertDialog is already initialized when the
        // view is attached.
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

        // Needs a "formulariosku" argument holding a FormularioSku. If it is missing or null, this
        // throws, and onActivityCreated catches and logs the exception.
        val mFormularioSku = arguments!!.getSerializable("formulariosku") as FormularioSku

        val mPesquisa = Pesquisa().retornar(context!!)!!

        val rvLista = mView.findViewById<RecyclerView>(R.id.rv_lista)

        rvLista.setHasFixedSize(true)
        rvLista.layoutManager = LinearLayoutManager(context!!)
        rvLista.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        // mRecycle must be assigned before Task is constructed, because Task's init calls
        // mRecycle!!.
        mRecycle = RecycleDialogListaFormularioSku(context!!, lista_formulariosku)
        rvLista.adapter = mRecycle

        // Parameters are positional: search id, store code, form code, 4, SKU code. doInBackground
        // forwards them in this same order to selectMSku, so reordering here changes the query.
        val task = Task(this)
        task.execute(
            mPesquisa.id,
            mPesquisa.codLoja,
            mFormularioSku.codFormulario,
            4,
            mFormularioSku.codSku
        )

    }

    fun show(manager: FragmentManager, v: View) {

        try {

            vButton = v

            val ft = manager.beginTransaction()

            ft.add(this, TAG)

            // commitAllowingStateLoss lets the add go through even if the manager's state was
            // already saved.
            ft.commitAllowingStateLoss()

        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }

    }

    override fun onClick(v: View?) {
        try {

            // Only the close button is handled; any other view is ignored.
            if (v == btnFechar) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            }

        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {

        // getButton is used here, after the dialog is shown, and that is where the click listener
        // is attached. The lateinit btnFechar is therefore set before onClick can run.
        btnFechar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)

    }

    /**
     * Switches the layout to its loading state: hides the not-found message and shows the progress
     * wheel.
     */
    fun show() {
        val tvMensagem = mView.findViewById<TextView>(R.id.txtnotfound)
        val mProgressWheel = mView.findViewById<ProgressWheel>(R.id.mprogress)
        tvMensagem.visibility = View.GONE
        mProgressWheel.visibility = View.VISIBLE
    }

    fun hide() {
        val mProgressWheel = mView.findViewById<ProgressWheel>(R.id.mprogress)
        mProgressWheel.visibility = View.GONE
    }

    /**
     * sucesso is true only when the query returned at least one row. So the not-found text stays
     * visible when the result is empty or the query failed.
     */
    override fun onRetorno(sucesso: Boolean, mensagem: String) {
        val tvMensagem = mView.findViewById<TextView>(R.id.txtnotfound)
        tvMensagem.visibility = View.VISIBLE
        if (sucesso) {
            tvMensagem.visibility = View.GONE
        }
        mRecycle!!.notifyDataSetChanged()
    }

    /**
     * Holds a reference to the fragment and reads its private list and adapter directly.
     */
    class Task(private val context: FragmentoDialogoFormularioSku) :
        AsyncTask<Int, Void, Boolean>() {

        private var calback: CallBack_Projeto
        private val itens = ArrayList<FormularioSku>()

        /**
         * Runs on the thread that constructs the task, which is the main thread inside controles.
         * The UI calls made here need that thread.
         */
        init {
            context.show()
            context.lista_formulariosku.clear()
            context.mRecycle!!.notifyDataSetChanged()
            this.calback = context
        }

        /**
         * Returns true only when selectMSku produced rows. Any exception is logged and yields
         * false.
         */
        override fun doInBackground(vararg params: Int?): Boolean? {
            try {
                val db = SqliteDataBaseHelper.openDB(context.context!!)
                itens.addAll(
                    FormularioDAOHelper(db).selectMSku(
                        params[0]!!,
                        params[1]!!,
                        params[2]!!,
                        params[3]!!,
                        params[4]!!
                    )
                )
                SqliteDataBaseHelper.closeDB(db)
                return itens.isNotEmpty()
            } catch (e: Exception) {
                LogTrace.logCatch(context.context!!, this@Task.javaClass, e, false)
            }
            return false
        }

        /**
         * Rows are copied into the shared list here, on the main thread, rather than in
         * doInBackground. The adapter is then notified through onRetorno.
         */
        override fun onPostExecute(result: Boolean) {

            super.onPostExecute(result)
            context.hide()
            context.lista_formulariosku.addAll(itens)
            calback.onRetorno(result, "")

        }

        /**
         * On cancellation only the progress wheel is hidden, and the list remains as it was
         * cleared in init.
         */
        override fun onCancelled() {
            super.onCancelled()
            context.hide()
        }
    }

}
