/*
 * Shows a two-level calendar list read from SQLite inside a dialog: level 0 lists weeks, and level
 * 1 lists the rows of one week. onCreateDialog builds the AlertDialog, and onCreateView attaches
 * the inflated layout to it. onStart binds the adapter to lista_fragmento, and onShow wires the
 * buttons and starts the first load. Every load goes through carrega_task, which sets the back
 * button's visibility, and then chama_task, which queries in the background and reports through
 * onRetorno(Boolean, String). onRetorno(vararg Int) moves to another level, and the back button
 * returns to level 0.
 */
package br.com.jalvetec.ambev.principal.calendario

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleCalendario
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.CalendarioSemana
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.CalendarioSemanaDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The base class supplies the show, click and callback hooks overridden here, since this fragment
 * is passed as its own show and click listener.
 */
class FragmentoDialogoCalendario : FragmentoAppProjeto() {
    /**
     * The view that opened the dialog; it is made clickable again when the dialog closes through
     * cancel or a successful result.
     */
    private var vButton: View? = null
    private lateinit var btnFechar: Button
    /**
     * Assigned only in onShow, so carrega_task, which reads it, must not run before the dialog is
     * shown.
     */
    private lateinit var btnVoltar: Button
    private var TAG = "FRAGMENTO_CALENDARIO"
    private lateinit var mView: View
    var mRecycle: RecycleCalendario? = null
    var lista_fragmento = ArrayList<CalendarioSemana>()
    /**
     * 0 means the week list and 1 means one week's rows; it drives the title, the back button and
     * which query runs.
     */
    var nivel = 0
    /**
     * Created in onCreateDialog, which runs before onCreateView, where setView needs it.
     */
    private lateinit var mAlertDialog: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mBuilder = AlertDialog.Builder(activity!!, R.style.MyAlertDialogStyle_FragmentoDialogo)
        mBuilder.setIcon(null)
        // Null listeners here; onShow replaces the buttons' click listeners, so pressing Voltar
        // does not dismiss the dialog.
        mBuilder.setNegativeButton(activity!!.resources.getString(R.string.btn_cancelar), null)
        mBuilder.setPositiveButton(activity!!.resources.getString(R.string.btn_voltar), null)
        mBuilder.setTitle(activity!!.resources.getString(R.string.atendimento_abrir))
        mAlertDialog = mBuilder.create()
        // The buttons exist only once the dialog is shown, so their wiring waits for onShow.
        mAlertDialog.setOnShowListener(this)

        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.layout_fragmento_lista_generic, container, false)
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }

    }

    private fun controles() {
        val mRecyclerView = mView.findViewById(R.id.considerule) as RecyclerView
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(context!!)
        // onStart can run again after a restart; this check keeps dividers from stacking up.
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        }
        // A new adapter is made on each start, but it wraps the same lista_fragmento, so loaded
        // rows carry over.
        mRecycle = RecycleCalendario(this, lista_fragmento)
        mRecyclerView.adapter = mRecycle
        if (nivel == 0) {
            mAlertDialog.setTitle(context!!.resources.getString(R.string.roteiro_frag_calendario_semana))
        }
    }

    private fun carrega_task(nivel: Int, codSemana: Int) {
        if (nivel == 1) {
            btnVoltar.visibility = View.VISIBLE
        } else {
            btnVoltar.visibility = View.GONE
        }

        chama_task(nivel, codSemana)
    }

    fun show(manager: FragmentManager, v: View) {
        try {
            vButton = v
            val ft: FragmentTransaction = manager.beginTransaction()
            // The fragment is added by tag with no container, so it appears only as a dialog.
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        btnVoltar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        btnVoltar.setOnClickListener(this)
        btnVoltar.setTextColor(ContextCompat.getColor(context!!, R.color.projeto))

        btnFechar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)
        btnFechar.setTextColor(ContextCompat.getColor(context!!, R.color.projeto))

        // At level 0 there is nothing to go back to.
        if (nivel == 0) {
            btnVoltar.visibility = View.GONE
        }

        // The first load uses week code 0, which the level 0 query does not read.
        carrega_task(nivel, 0)
    }

    override fun onClick(v: View?) {
        try {
            // Compared by identity against the two dialog buttons captured in onShow.
            if (v === btnFechar) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v === btnVoltar) {
                // Back only acts at level 1: it restores the week title, drops to level 0 and
                // reloads the weeks.
                if (nivel == 1) {
                    mAlertDialog.setTitle(context!!.resources.getString(R.string.roteiro_frag_calendario_semana))
                    nivel = 0
                    carrega_task(nivel, 0)
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }

    }

    /**
     * On success, closes the dialog and clears the row list held by atendimento before passing it
     * to the activity. The cast requires the activity to implement CallBack_Projeto; otherwise the
     * exception is logged.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String, atendimento: AtendimentoChamado) {
        try {
            if (aBoolean) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()

                if (!atendimento.mLista.isNullOrEmpty()) {
                    atendimento.mLista!!.clear()
                }
                (activity as CallBack_Projeto).onRetorno(true, "", atendimento)
            } else {
                // Html.fromHtml strips markup from the message before it is shown as plain text.
                Alerta.show(context!!, context!!.resources.getString(R.string.msg_erro), Html.fromHtml(mensagem).toString(), false)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    fun show() {
        val mText = mView.findViewById(R.id.txtnotfound) as TextView
        val mProgressWheel = mView.findViewById(R.id.mprogress) as ProgressWheel
        mText.visibility = View.GONE
        mProgressWheel.visibility = View.VISIBLE
    }

    fun hide() {
        val mProgressWheel = mView.findViewById(R.id.mprogress) as ProgressWheel
        mProgressWheel.visibility = View.GONE
    }

    private fun chama_task(nivel: Int, codSemana: Int) {
        show()

        // Old rows are cleared and the adapter notified before the query, so stale data does not
        // show while loading.
        lista_fragmento.clear()
        mRecycle?.notifyDataSetChanged()

        // The context is read once on the UI thread and reused by the background block.
        val ctx = context!!
        doAsync {
            // The rows are read from the database in the background and handed to the list
            // inside the UI-thread block
            val mLista = ArrayList<CalendarioSemana>()
            var bOk = false
            try {
                val mDB = SqliteDataBaseHelper.openDB(ctx)

                // Any level other than 0 or 1 leaves mLista empty, which is later reported as a
                // failure.
                if (nivel == 0) {
                    mLista.addAll(CalendarioSemanaDAOHelper(mDB).select(nivel))
                } else if (nivel == 1) {
                    mLista.addAll(CalendarioSemanaDAOHelper(mDB).select(nivel, codSemana))
                }

                SqliteDataBaseHelper.closeDB(mDB)
                bOk = true
            } catch (e: Exception) {
                LogTrace.logCatch(ctx, this.javaClass, e, false)
            }
            // Anko runs this block only if the fragment is still referenced; it refers to the
            // fragment.
            uiThread {
                it.lista_fragmento.clear()
                if (bOk) {
                    it.lista_fragmento.addAll(mLista)
                }

                // For example, 3 rows give true and the "not found" text is hidden; a failed query
                // gives false.
                val bResult = !it.lista_fragmento.isEmpty()

                // The progress wheel is always hidden and the result reported, even when the
                // query throws.
                it.hide()

                it.onRetorno(bResult, "")
            }
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        // The "not found" text is shown first and hidden only when rows exist, and the adapter is
        // then refreshed.
        val tView = mView.findViewById(R.id.txtnotfound) as TextView
        tView.visibility = View.VISIBLE
        if (aBoolean) {
            tView.visibility = View.GONE
        }

        mRecycle!!.notifyDataSetChanged()
    }

    override fun onRetorno(vararg params: Int) {
        // params[0] is the level and params[1] is the week code; onRetorno(1, 12) loads week 12's
        // rows and shows the back button. Fewer than two values throw.
        nivel = params[0]
        carrega_task(nivel, params[1])
    }
}
