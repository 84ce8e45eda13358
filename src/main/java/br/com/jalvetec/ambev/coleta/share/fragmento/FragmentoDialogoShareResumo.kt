/*
 * Shows a dialog where the user picks a share category and then a local from two spinners, and
 * draws a share chart for that pair. Setup fills the category spinner from the database and the
 * local spinner with one entry from selecioneLocal. Choosing a category refills the local list and
 * clears the chart, and choosing a local with a positive code runs a background query. The result
 * is copied into viewgrafico on the UI thread and passed to onRetornoResumoShare, which either
 * adds the chart to the container or shows the not-found text.
 */
package br.com.jalvetec.ambev.coleta.share.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.adapters.AdapterShareCategoriaLocal
import br.com.jalvetec.ambev.grafico.Grafico
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.GraficoResumoShare
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ShareDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_resumo_share.*
import kotlinx.android.synthetic.main.layout_resumo_share.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Diálogo com o resumo gráfico do share por categoria e local
 */
class FragmentoDialogoShareResumo : FragmentoAppProjeto(), AdapterView.OnItemSelectedListener {

    private val TAG = "FRAGMENTO_SHARE_RESUMO"

    private lateinit var mAlertDialog: AlertDialog
    private lateinit var mView: View
    /**
     * Data for the local spinner; it is cleared and refilled in place rather than replaced, and
     * the local spinner's adapter is notified after each refill.
     */
    private val listaLocal = ArrayList<Share>()
    /**
     * Holds the chart rows from the last onTask query; it is replaced on the UI thread just before
     * being passed to onRetornoResumoShare.
     */
    val viewgrafico = ArrayList<GraficoResumoShare>()
    private lateinit var btnFechar: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built here and kept in mAlertDialog because onCreateView, which runs after
        // this, puts the inflated layout into it.
        val builder = AlertDialog.Builder(activity!!, br.com.jalvetec.ambev.R.style.MyAlertDialogStyle_FragmentoDialogo2)
        builder.setIcon(null)
        builder.setNegativeButton(activity!!.resources.getString(br.com.jalvetec.ambev.R.string.btn_cancelar), null)
        builder.setTitle(activity!!.resources.getString(br.com.jalvetec.ambev.R.string.coleta_share_resumo))
        mAlertDialog = builder.create()
        // onShow, registered here, replaces the negative button's click handler with onClick.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(br.com.jalvetec.ambev.R.layout.layout_resumo_share, container, false)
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

    /**
     * Runs once the views exist: loads the categories, seeds the local spinner with the single
     * selecioneLocal entry, and closes the database before hiding the progress wheel. Both
     * spinners report to onItemSelected.
     */
    private fun controles() {
        val mDatabase = SqliteDataBaseHelper.openDB(context!!)
        val mShareHelper = ShareDAOHelper(mDatabase)

        val categoria = mShareHelper.selectShareCategoria()
        spn_categoria.adapter = AdapterShareCategoriaLocal(context!!, categoria, 1)
        spn_categoria.onItemSelectedListener = this
        listaLocal.add(mShareHelper.selecioneLocal())
        spn_local.adapter = AdapterShareCategoriaLocal(context!!, listaLocal, 2)
        spn_local.onItemSelectedListener = this
        SqliteDataBaseHelper.closeDB(mDatabase)
        hide()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            when {
                parent!! == spn_categoria -> {
                    val share = parent.selectedItem as Share
                    val container = mView.mcontainer
                    val mDatabase = SqliteDataBaseHelper.openDB(context!!)
                    val mShareHelper = ShareDAOHelper(mDatabase)

                    listaLocal.clear()
                    // A category code of 1 or more loads that category's locals, so code 3 gives
                    // the locals of category 3. A code of zero or less falls back to the single
                    // selecioneLocal entry.
                    if(share.codCategoria!! > 0)
                        listaLocal.addAll(mShareHelper.selectShareLocal(share.codCategoria!!))
                    else listaLocal.add(mShareHelper.selecioneLocal())

                    SqliteDataBaseHelper.closeDB(mDatabase)
                    // Changing category drops the old chart, resets the local spinner to its first
                    // entry and shows the not-found text until a local is chosen.
                    container.removeAllViews()
                    (spn_local.adapter as AdapterShareCategoriaLocal).notifyDataSetChanged()
                    spn_local.setSelection(0)
                    hide();onRetorno(false,"")
                }
                parent == spn_local -> {
                    val shareCategoria = (spn_categoria.selectedItem as Share)
                    val shareLocal = (parent.selectedItem as Share)
                    // Only a positive local code starts a query; with code 0 the chart area is
                    // left unchanged.
                    if(shareLocal.codLocal!! > 0) {
                        onTask(shareCategoria.codCategoria!!, shareLocal.codLocal!!)
                    }
                }
            }

        }catch (e: Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) { }

    /**
     * Both show and hide look up the progress wheel inside mView, so they work only after
     * onCreateView has run.
     */
    fun show() {
        val progress = mView.findViewById<ProgressWheel>(br.com.jalvetec.ambev.R.id.mprogress)
        progress.visibility = View.VISIBLE
    }

    fun hide() {
        val progress = mView.findViewById<ProgressWheel>(br.com.jalvetec.ambev.R.id.mprogress)
        progress.visibility = View.GONE
    }

    /**
     * Shows the progress wheel, then runs the query off the main thread, using the store and id
     * from Pesquisa().retornar plus the chosen category and local. The inner finally closes the
     * database even when the query throws. The outer finally posts back to the UI thread whether
     * or not the query failed, so a failure ends with an empty list, the wheel hidden and the
     * not-found text shown.
     */
    private fun onTask(codCategoria: Int, codLocal: Int) {
        show()
        doAsync {
            val resultado = ArrayList<GraficoResumoShare>()
            try {
                val mDatabase = SqliteDataBaseHelper.openDB(context!!)
                try {
                    val mShareHelper = ShareDAOHelper(mDatabase)
                    val mPesquisa = Pesquisa().retornar(context!!)
                    resultado.addAll(mShareHelper.selectGrafico(mPesquisa!!.codLoja!!, mPesquisa.id!!, codCategoria, codLocal))
                } finally {
                    SqliteDataBaseHelper.closeDB(mDatabase)
                }
            } catch (e: Exception) {
                LogTrace.logCatch(context!!, javaClass, e, false)
            }finally {
                uiThread {
                    viewgrafico.clear()
                    viewgrafico.addAll(resultado)
                    hide(); onRetornoResumoShare(viewgrafico)
                }
            }
        }
    }

    override fun onRetornoResumoShare(resumoShare: ArrayList<GraficoResumoShare>?){
        // A null or empty result shows the not-found text and removes the old chart.
        if(!resumoShare.isNullOrEmpty()){
            onRetorno(true,"")
            val container = mView.mcontainer
            // The new chart is built before the container is cleared and then becomes its only
            // child.
            val chart = Grafico.addData(context!!, resumoShare)
            container.removeAllViews()
            container.addView(chart)
        }else { mView.mcontainer.removeAllViews(); onRetorno(false, "") }
    }

    /**
     * The not-found text is made visible first and hidden again only when aBoolean is true.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtnotfound = mView.findViewById<TextView>(br.com.jalvetec.ambev.R.id.txtnotfound)
        txtnotfound.visibility = View.VISIBLE
        if (aBoolean) {
            txtnotfound.visibility = View.GONE
        }
    }

    /**
     * Adds the dialog under TAG with commitAllowingStateLoss, so the commit is not rejected if the
     * host's state has already been saved.
     */
    fun show(manager: FragmentManager) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        // The button exists only once the dialog is shown, so it is fetched here. Setting its
        // listener replaces AlertDialog's automatic dismiss, which leaves dismissal to onClick.
        btnFechar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        try {
            if (v == btnFechar) { mAlertDialog.dismiss() }
        }catch (e: Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

}
