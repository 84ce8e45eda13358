/*
 * Shows one planogram question as a yes/no switch in an alert dialog and saves the answer for the
 * current survey. show() adds the fragment through a FragmentManager transaction and keeps the
 * view that opened it. onCreateDialog builds the dialog, onCreateView puts the inflated layout
 * into it, and onActivityCreated fills the title, question text and switch from the "planograma"
 * and "posicao" arguments. onShow takes over both buttons so that onClick decides when to close.
 * Saving replaces the stored row, updates the Planograma object in memory and reports the position
 * to the host context.
 */
package br.com.jalvetec.ambev.coleta.planograma.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.ColetaPlanograma
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Planograma
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPlanogramaDAOHelper

class FragmentoDialogoPlanograma: FragmentoAppProjeto(), DialogInterface.OnShowListener, View.OnClickListener {

    private var TAG = "FRAGMENTO_PLANOGRAMA"
    /**
     * View passed to show(); closing by either button sets it clickable again.
     */
    private var vButton: View? = null
    lateinit private var mAlertDialog: AlertDialog
    lateinit private var mView: View
    private var planograma: Planograma? = null
    private var posicao: Int? = 0

    lateinit private var btnFechar: Button
    lateinit private var btnSalvar: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //AlertDialog
        mAlertDialog = AlertDialog.Builder(requireActivity(),
            R.style.MyAlertDialogStyle_FragmentoDialogo
        )
            .setIcon(null)
            .setNegativeButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
            .setPositiveButton(requireActivity().resources.getString(R.string.btn_salvar), null)
            .setTitle(requireActivity().resources.getString(R.string.coleta_produto))
            .create()
        // The buttons exist only once the dialog is shown, so their listeners are attached in
        // onShow.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //Infla a view do AlertDialog
        mView = inflater.inflate(R.layout.layout_fragmento_planograma, container, false)
        // The dialog built in onCreateDialog has no content until this view is set, and
        // requireView() later looks up the widgets in this same view.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    private fun controles() {
        val args = arguments
        if (args != null) {
            // A missing "planograma" argument makes this cast throw, and onActivityCreated logs
            // the exception.
            this.planograma = args.getSerializable("planograma") as Planograma
            this.posicao = args.getInt("posicao")
            if (this.planograma != null) {
                mAlertDialog.setTitle(this.planograma?.desPlanograma)
                val text_planograma = requireView().findViewById<TextView>(R.id.texto_pergunta_mobile)
                text_planograma.text = this.planograma?.textoPerguntaMobile
                val flresposta = this.planograma?.flresposta
                // A value of 1 turns the switch on and any other value turns it off, while null
                // keeps the layout's default state.
                if (flresposta != null) requireView().findViewById<Switch>(R.id.s_resposta_planograma).isChecked = flresposta == 1
            }
        }
    }

    fun show(manager: FragmentManager, v: View) {
        try {
            //Representa transações atômicas dentro de um FragmentManager
            vButton = v
            val ft = manager.beginTransaction()
            //Adiciona este fragment com a tag
            ft.add(this@FragmentoDialogoPlanograma, TAG)
            /*
                CommitAllowingStateLoss: aplica a transação mesmo que o estado
                possa ser perdido se a activity for recriada.
             */
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(v.context, v.context.javaClass, e, true)
        }
    }

    //Botões do AlertDialog controle
    override fun onShow(dialog: DialogInterface?) {
        // Setting the buttons' own click listeners replaces the dialog's default handling, so a
        // click no longer closes the dialog unless onClick calls dismiss.
        btnSalvar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnSalvar.setOnClickListener(this)
        btnFechar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        try {
            if (v?.equals(btnFechar) == true) {
                // Cancel stores nothing.
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v?.equals(btnSalvar) == true) {
                val database: SQLiteDatabase = SqliteDataBaseHelper.openDB(requireContext())
                try {
                    val coletaPlanogramaDAOHelper = ColetaPlanogramaDAOHelper(database)
                    val pesquisa = Pesquisa().retornar(requireContext())!!
                    // Any !! here throws when there is no current survey or no planogram code, and
                    // the catch below logs the error while the dialog stays open.
                    val plano = coletaPlanogramaDAOHelper.select(pesquisa.id!!, this.planograma!!.codPlanograma!!)
                    val coleta_planograma = ColetaPlanograma()
                    // When a row with id 7 exists, the new object gets id 7, and delete(7) runs
                    // before the insert; when no row exists, the id is 0 and delete(0) is called.
                    coleta_planograma.id = plano?.id ?: 0
                    coleta_planograma.codPesquisa = pesquisa.id
                    coleta_planograma.codPlanograma = this.planograma?.codPlanograma
                    coleta_planograma.flResposta = if(requireView().findViewById<Switch>(R.id.s_resposta_planograma).isChecked) 1 else 0
                    coletaPlanogramaDAOHelper.delete(coleta_planograma.id!!)
                    coletaPlanogramaDAOHelper.insert(coleta_planograma)
                } finally {
                    // Runs even when the delete or insert throws, so the database is always
                    // closed.
                    SqliteDataBaseHelper.closeDB(database)
                }
                // Changes the Planograma object read from the arguments to status 2 and the saved
                // answer, while the host only receives the position.
                this.planograma?.status = 2
                this.planograma?.flresposta = if(requireView().findViewById<Switch>(R.id.s_resposta_planograma).isChecked) 1 else 0
                vButton?.isClickable = true
                mAlertDialog.dismiss()
                // The host context must implement CallBack_Projeto, otherwise this cast throws
                // after the dialog is already dismissed, and the error is logged.
                val callBack_projeto = requireContext() as CallBack_Projeto
                callBack_projeto.onRetorno(this.posicao!!)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }
}
