/*
 * Shows a dialog for picking a bandeira, UF and city from cascading spinners filled from the local
 * SQLite database, searching stores for that choice and sending the checked ones. A search box
 * filters the results. The dialog is built in onCreateDialog, gets its content view in
 * onCreateView and is wired up by controles once the activity is created. Search results come back
 * through onRetorno_Roteiro, and the inner Task refills lista_fragmento. That list is shared with
 * the RecyclerView adapter and is read by the Save path. onRetorno and onRetorno_2 report the
 * outcome of a search and of a send.
 */
package br.com.jalvetec.ambev.principal.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterBandeiraUfCidade
import br.com.jalvetec.ambev.recycle.RecycleRoteiroAddLoja
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.BandeiraUfCidade
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.BandeiraUfCidadeDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.Task_Add_Loja
import br.com.jalvetec.ambev.util.webclient.tasks.Task_Pesquisar_Lojas

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pnikosis.materialishprogress.ProgressWheel

import java.util.ArrayList

class FragmentoDialogoAddLoja : FragmentoAppProjeto(), AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Used as the fragment tag when show(manager, v) adds this dialog.
     */
    private var TAG: String = "FRAGMENTO_ADD_LOJA"

    /**
     * Returning false leaves submit to the SearchView's default handling, because filtering
     * already happens on every change in onQueryTextChange.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    private lateinit var mAlertDialog: AlertDialog
    private lateinit var btnFechar : Button
    private lateinit var btnSalvar : Button
    /**
     * The view that opened the dialog; only the close button path sets it clickable again.
     */
    private var vButton : View? = null
    private lateinit var mView : View
    private var mRecycle: RecycleRoteiroAddLoja? = null
    /**
     * The adapter is given this same instance in controles, so clearing or adding here followed by
     * notifyDataSetChanged is how the visible list changes.
     */
    private var lista_fragmento : ArrayList<Roteiro> = arrayListOf()

    /**
     * The UF and city lists back their spinner adapters and are changed in place by
     * onItemSelected, so the adapters never need to be replaced.
     */
    private val lista_uf: ArrayList<BandeiraUfCidade> = arrayListOf()
    private val lista_cidade: ArrayList<BandeiraUfCidade> = arrayListOf()

    /**
     * Both buttons get null listeners here; onShow attaches the real handlers once the buttons
     * exist.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mAlertDialog = AlertDialog.Builder(activity!!, R.style.MyAlertDialogStyle_FragmentoDialogo)
            .setIcon(null)
            .setNegativeButton(activity!!.resources.getString(R.string.btn_cancelar), null)
            .setPositiveButton(activity!!.resources.getString(R.string.btn_salvar),null)
            .setTitle(activity!!.resources.getString(R.string.adicionar_lojas))
            .create()
        // getButton returns the buttons only after the dialog is shown, which is why they are
        // wired in onShow.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.layout_fragmento_add_loja, container, false)
        // DialogFragment calls onCreateDialog before onCreateView, so mAlertDialog is already
        // initialized at this point.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try{
            controles()
        }
        catch(e: Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    /**
     * Fills the bandeira spinner with the full list from the DAO, while UF and city each start
     * with the single item from selecioneUf and selecioneCidade until a bandeira is chosen.
     */
    private fun controles() {
        mView.findViewById<RecyclerView>(R.id.rec_roteiro).apply {

            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@FragmentoDialogoAddLoja.context!!)
            addItemDecoration(DividerItemDecoration(this@FragmentoDialogoAddLoja.context!!, DividerItemDecoration.VERTICAL))

            mRecycle = RecycleRoteiroAddLoja(this@FragmentoDialogoAddLoja.context!!, lista_fragmento)
            adapter = mRecycle

        }
        mView.findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(this)
        requireView()
            .findViewById<FloatingActionButton>(R.id.fab_pesquisar).setOnClickListener(this)

        // The progress wheel stays hidden until a search starts.
        hide()

        // Listeners are set before the adapters; each spinner then reports its initial selection
        // to onItemSelected, which rebuilds the dependent lists.
        requireView().findViewById<Spinner>(R.id.spn_bandeira).onItemSelectedListener = this
        requireView().findViewById<Spinner>(R.id.spn_uf).onItemSelectedListener = this


        val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(context!!)

        val dao = BandeiraUfCidadeDAOHelper(db)

        val lista = dao.selectBandeira()
        requireView().findViewById<Spinner>(R.id.spn_bandeira).adapter = AdapterBandeiraUfCidade(context!!, ArrayList(lista.filterNotNull()))

        lista_uf.add( dao.selecioneUf())
        requireView().findViewById<Spinner>(R.id.spn_uf).adapter = AdapterBandeiraUfCidade(context!!, lista_uf)

        lista_cidade.add(dao.selecioneCidade())
        requireView().findViewById<Spinner>(R.id.spn_cidade).adapter = AdapterBandeiraUfCidade(context!!, lista_cidade)
    }

    override fun onNothingSelected(parent: AdapterView<*>?): Unit = TODO("not implemented")

    /**
     * Cascades the choices: a bandeira change rebuilds the UF and city lists, and a UF change
     * rebuilds only the city list. City selections match neither branch and change nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {

            // The spinner that fired is found by comparing references with the views in the
            // layout.
            if (parent == requireView().findViewById<Spinner>(R.id.spn_bandeira)) {

                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(context!!)
                val bandei : BandeiraUfCidade = requireView().findViewById<Spinner>(R.id.spn_bandeira).selectedItem as BandeiraUfCidade

                val dao = BandeiraUfCidadeDAOHelper(db)


                lista_uf.clear()
                lista_cidade.clear()

                // Code 0 means no bandeira, so both lists fall back to their single placeholder
                // items. For any other code, for example 5, the UF list becomes the non-null rows
                // of selectUf(5), and the city list stays a placeholder until a UF is picked.
                if (bandei.codBandeira != null && bandei.codBandeira == 0) {
                    lista_uf.add(dao.selecioneUf())
                    lista_cidade.add(dao.selecioneCidade())
                } else {
                    lista_uf.addAll(dao.selectUf(bandei.codBandeira!!).filterNotNull())
                    lista_cidade.add(dao.selecioneCidade())
                }

                // Both dependent spinners go back to their first entry so that no index from the
                // previous list stays selected.
                requireView().findViewById<Spinner>(R.id.spn_uf).setSelection(0)
                requireView().findViewById<Spinner>(R.id.spn_cidade).setSelection(0)

                (requireView().findViewById<Spinner>(R.id.spn_uf).adapter as AdapterBandeiraUfCidade).notifyDataSetChanged()
                (requireView().findViewById<Spinner>(R.id.spn_cidade).adapter as AdapterBandeiraUfCidade).notifyDataSetChanged()

                SqliteDataBaseHelper.closeDB(db)

            } else if (parent == requireView().findViewById<Spinner>(R.id.spn_uf)) {

                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(context!!)
                // The bandeira is read again because the city query needs both codes.
                val bandei : BandeiraUfCidade = requireView().findViewById<Spinner>(R.id.spn_bandeira).selectedItem as BandeiraUfCidade
                val uf : BandeiraUfCidade = requireView().findViewById<Spinner>(R.id.spn_uf).selectedItem as BandeiraUfCidade

                val dao = BandeiraUfCidadeDAOHelper(db)


                lista_cidade.clear()

                // Branches are tested in order, so bandeira 0 gives the placeholder whatever the
                // UF is. With bandeira 5 and UF 0 the placeholder also results, and only two
                // nonzero codes run selectCidade.
                when {
                    bandei.codBandeira != null &&  bandei.codBandeira == 0 -> lista_cidade.add(dao.selecioneCidade())
                    uf.codUf != null && uf.codUf == 0 -> lista_cidade.add(dao.selecioneCidade())
                    else -> lista_cidade.addAll(dao.selectCidade(bandei.codBandeira!!, uf.codUf!!).filterNotNull())
                }

                requireView().findViewById<Spinner>(R.id.spn_cidade).setSelection(0)

                (requireView().findViewById<Spinner>(R.id.spn_cidade).adapter as AdapterBandeiraUfCidade).notifyDataSetChanged()

                SqliteDataBaseHelper.closeDB(db)

            }

        }
        catch(e:Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    /**
     * Each keystroke runs the adapter's Filter over its items; a null text fails the !! and is
     * logged by the catch.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        try{
            mRecycle!!.getFilter().filter(newText!!)
        }
        catch(e:Exception){
            LogTrace.logCatch(context!!, javaClass, e, true)
        }
        return false
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so the commit does not throw if the activity
     * has already saved its state. The opening view is kept for the close button.
     */
    fun show(manager: FragmentManager, v: View) {
        try{
            vButton = v
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commitAllowingStateLoss()
        }
        catch(e: Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    /**
     * Replacing the button listeners after show also replaces AlertDialog's own dismiss-on-click,
     * so Save can run its checks and keep the dialog open.
     */
    override fun onShow(dialog: DialogInterface?) {

        btnSalvar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        btnSalvar.setOnClickListener(this)

        btnFechar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)
    }

    /**
     * Dispatches by reference among the two dialog buttons and the search FAB.
     */
    override fun onClick(v: View?) {
        try{
            when(v){
                btnFechar ->{
                    vButton?.isClickable = true
                    mAlertDialog.dismiss()
                }

                btnSalvar ->{
                    when{
                        // Guards run in order: no search results, then automatic date and time,
                        // then 24-hour format. Any failing check stops the save.
                        lista_fragmento.isEmpty() ->{
                            Alerta.show(context!!, context!!.resources.getString(R.string.msg_atencao), context!!.resources.getString(R.string.adicionar_alerta), false)
                            return
                        }
                        Util.dataHoraAutomaticas(context!!).not() -> return
                        Util.format24Hours(context!!).not() -> return
                    }


                    // Only checked rows are sent; for example, 5 results with 2 checked give a
                    // listaTemp of 2.
                    val listaTemp : ArrayList<Roteiro> = arrayListOf()

                    lista_fragmento.forEach { item ->
                        if( item.isSelected ){
                            listaTemp.add(item)
                        }
                    }

                    when{
                        listaTemp.isEmpty() ->{
                            Alerta.show(context!!, context!!.resources.getString(R.string.msg_atencao), context!!.resources.getString(R.string.adicionar_alerta), false)
                            return
                        }
                    }

                    // Task_Add_Loja is started only when the user confirms with the yes button.
                    Alerta.show(
                        context!!,
                        context!!.resources.getString(R.string.adicionar_lojas),
                        context!!.resources.getString(R.string.transmissao_msg_envio),
                        context!!.resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener{ _, _ ->  Task_Add_Loja(this).execute(listaTemp) },
                        false
                    )
                }

                requireView().findViewById<FloatingActionButton>(R.id.fab_pesquisar) ->{

                    // The selected items are read before validation, and the validators then
                    // decide whether the search runs at all.
                    val bandei : BandeiraUfCidade = requireView().findViewById<Spinner>(R.id.spn_bandeira).selectedItem as BandeiraUfCidade
                    val uf : BandeiraUfCidade = requireView().findViewById<Spinner>(R.id.spn_uf).selectedItem as BandeiraUfCidade
                    val municipio : BandeiraUfCidade = requireView().findViewById<Spinner>(R.id.spn_cidade).selectedItem as BandeiraUfCidade

                    when{
                        (Util.validaSpinnerBandeira(requireView().findViewById<Spinner>(R.id.spn_bandeira), context!!).not()) -> return
                        (Util.validaSpinnerUf(requireView().findViewById<Spinner>(R.id.spn_uf), context!!).not()) -> return
                        (Util.validaSpinnerCidade(requireView().findViewById<Spinner>(R.id.spn_cidade), context!!).not()) -> return
                    }

                    // A null login fails the !! and is logged by the catch below.
                    val login: Login = Login().retornar(context!!)!!

                    // Arguments go in the order bandeira, UF, city, codPessoa, codSubBU.
                    Task_Pesquisar_Lojas(this).execute(bandei.codBandeira, uf.codUf, municipio.codCidade, login.codPessoa, login.codSubBU)
                }

            }
        }
        catch(e: Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    //region despachante
    override fun onRetorno_Roteiro(lista: ArrayList<Roteiro>) {
        // The new results go through Task, whose constructor empties the current list and shows
        // the progress wheel.
        Task(this).execute(lista)
    }
    //endregion

    fun show(){
        // This is the progress-state toggle, separate from show(manager, v), which adds the
        // dialog.
        mView.findViewById<TextView>(R.id.txtnotfound).visibility = View.GONE
        mView.findViewById<ProgressWheel>(R.id.mprogress).visibility = View.VISIBLE
    }
    fun hide(){
        mView.findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
    }
    /**
     * The init block runs on the thread that constructs the task, before execute(). It empties the
     * list and refreshes the adapter and progress UI, and onPostExecute then refills that same
     * list.
     */
    class Task(context: FragmentoDialogoAddLoja) : AsyncTask<ArrayList<Roteiro>, Void, Boolean>() {
        /**
         * Holds the fragment itself, not an Android Context.
         */
        private val context: FragmentoDialogoAddLoja = context
        private var resultado: ArrayList<Roteiro> = arrayListOf()

        init {
            context.show()
            context.lista_fragmento.clear()
            context.mRecycle!!.notifyDataSetChanged()
        }

        /**
         * Because the fragment is the callback, calback.onRetorno runs this fragment's onRetorno.
         */
        private val calback : CallBack_Projeto = context as CallBack_Projeto

        override fun doInBackground(vararg params: ArrayList<Roteiro>?): Boolean {
            try{
                // Only the first argument is used.
                resultado = params[0]!!
                // An empty list posts onCancelled to the view's thread to hide the progress wheel
                // and returns false. onPostExecute still runs and reports false, which shows the
                // not-found text.
                if (resultado.isNotEmpty()) return true
                context.mView.post { onCancelled() }
            }
            catch(e: Exception){
                LogTrace.logCatch(context.context!!, javaClass, e, false)
            }
            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // Refills the list that init emptied, before the adapter is refreshed through
            // onRetorno.
            context.lista_fragmento.addAll(resultado)
            context.hide()
            calback.onRetorno(result, "")
        }

        override fun onCancelled() {
            super.onCancelled()
            context.hide()
        }
    }
    /**
     * The not-found text is shown first and hidden only on success. For example, onRetorno(false,
     * "") leaves it visible over an empty list.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txt_msg = mView.findViewById<TextView>(R.id.txtnotfound)

        txt_msg.visibility = View.VISIBLE

        when{aBoolean -> txt_msg.visibility = View.GONE}

        mRecycle!!.notifyDataSetChanged()
    }

    /**
     * On success the list is cleared, the empty state is shown and success is forwarded to the
     * host activity's onRetorno_2, which is reached through a CallBack_Projeto cast. Either way an
     * alert shows the message with its HTML tags stripped, titled as success or as a warning.
     */
    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        try{
            when{ aBoolean -> { lista_fragmento.clear(); onRetorno(false, ""); when { aBoolean -> (context!! as CallBack_Projeto).onRetorno_2(aBoolean, "") } } }

            Alerta.show(context!!, when{aBoolean -> resources.getString(R.string.msg_sucesso) else -> resources.getString(R.string.msg_atencao) },
                HtmlCompat.fromHtml(mensagem, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                false
            )
        }
        catch(e: Exception){
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }
}
