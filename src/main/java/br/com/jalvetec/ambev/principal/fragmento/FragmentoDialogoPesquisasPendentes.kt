/*
 * Shows, inside an AlertDialog, the routes still waiting to be sent, and lets the user attach one
 * justification to all of them before uploading. onCreateDialog builds the dialog and onCreateView
 * inflates the layout into it. onActivityCreated then loads justifications and pending routes from
 * SQLite into a spinner and a RecyclerView. The buttons are wired in onShow, so clicks reach
 * onClick, which validates input, fills every route's pesquisa and starts
 * Task_Enviar_Dados_Pendentes on lista_roteiro. The two onRetorno callbacks update the database or
 * the list; lista_roteiro is shared by the adapter, the task and those callbacks.
 */
package br.com.jalvetec.ambev.principal.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterJustificativa
import br.com.jalvetec.ambev.recycle.RecycleRoteiroPendenteEnvio
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.Justificativa
import br.com.jalvetec.ambev.regras.model.RoteiroPendenteEnvio
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.JustificativaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.Task_Enviar_Dados_Pendentes

class FragmentoDialogoPesquisasPendentes() : FragmentoAppProjeto() {
    private var mRecycle: RecycleRoteiroPendenteEnvio? = null
    private lateinit var mAlertDialog: AlertDialog
    private var TAG = "FRAGMENTO_PESQUISAS_PENDENTES"
    private lateinit var btnSalvar: Button
    private lateinit var btnFechar: Button
    /**
     * The view passed to show; it is made clickable again when the dialog closes via Fechar or
     * after a successful send.
     */
    private var vButton: View? = null
    private lateinit var mView: View

    /**
     * Filled once in controles; positions given to onRetorno(Int) index into this list, so its
     * order must match what the task received.
     */
    private val lista_roteiro = ArrayList<RoteiroPendenteEnvio>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(
            activity!!,
            R.style.MyAlertDialogStyle_FragmentoDialogo
        ).setIcon(null)
        // Null listeners here; onShow replaces the buttons' click listeners so a tap no longer
        // dismisses the dialog automatically, letting validation keep it open.
        builder.setNeutralButton(activity!!.resources.getString(R.string.btn_cancelar), null)
        builder.setPositiveButton(activity!!.resources.getString(R.string.btn_enviar), null)
        builder.setTitle(activity!!.resources.getString(R.string.frag_pesq_pendentes))
        mAlertDialog = builder.create()
        // Buttons exist only once the dialog is shown, so they are fetched in onShow rather than
        // here.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.layout_fragmento_pesquisa_pendente, container, false)
        // Relies on onCreateDialog having already assigned mAlertDialog, otherwise the lateinit
        // access throws.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            controles()
        } catch (e: Exception) {
            // Any load or binding failure is logged instead of crashing; the dialog then stays
            // open with whatever was bound.
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    @Throws(Exception::class)
    private fun controles() {
        // Both queries share one connection, which is closed before any view work starts.
        val db = SqliteDataBaseHelper.openDB(context!!)
        val lista_just = JustificativaDAOHelper(db).select_pesquisa_pendente()
        lista_roteiro.addAll(RoteiroDAOHelper(db).select_pendente_envio())
        SqliteDataBaseHelper.closeDB(db)


        val spinner = requireView().findViewById<View>(R.id.spn_justificativa) as Spinner
        val adapter = AdapterJustificativa(context!!, lista_just)
        spinner.adapter = adapter

        mRecycle = RecycleRoteiroPendenteEnvio(context!!, lista_roteiro)
        val mRecyclerView = mView.findViewById<View>(R.id.lista_roteiro) as RecyclerView
        mRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context!!)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mRecycle
    }

    /**
     * commitAllowingStateLoss lets this run even after the host saved its state, at the cost of
     * the transaction possibly being lost on restore.
     */
    fun show(manager: FragmentManager, v: View) {
        try {
            vButton = v
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        // Overriding the button's own listener is what bypasses AlertDialog's auto-dismiss.
        btnSalvar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

        btnSalvar.setOnClickListener(this)
        btnFechar = mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)

        btnFechar.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        try {
            if (v === btnFechar) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v === btnSalvar) {
                val objSpinner =
                    requireView().findViewById<View>(R.id.spn_justificativa) as Spinner
                // Read before validation; the cast assumes the adapter's items are Justificativa
                // objects.
                val justificativa = objSpinner.selectedItem as Justificativa

                var spinner = requireView().findViewById<View>(R.id.spn_justificativa) as Spinner
                // When a check fails, nothing further happens here and the dialog stays open.
                if (!Util.validaSpinnerJustificativa(spinner, context!!)) {

                } else {
                    val edtTxt = requireView().findViewById<View>(
                        R.id.edt_justificativa
                    ) as EditText
                    // The text field is checked with 10 as the size argument before anything is
                    // written to the routes.
                    if (!Util.validaEditTextTamanho(edtTxt, context!!, 10)) {

                    } else {
                        // Every route gets the same justification code and trimmed text; routes
                        // whose pesquisa is null are skipped by the safe call.
                        for (i in lista_roteiro.indices) {
                            lista_roteiro[i].pesquisa?.codJustificativa =
                                justificativa.codJustificativa
                            lista_roteiro[i].pesquisa?.desJustificativa =
                                (requireView().findViewById<View>(R.id.edt_justificativa) as EditText).text.toString()
                                    .trim()
                        }

                        // Only the "yes" button starts the upload, passing this fragment as the
                        // task's callback target and the whole list; "no" just closes the
                        // confirmation.
                        Alerta.show(
                            context!!,
                            context!!.resources.getString(R.string.msg_pesquisa),
                            context!!.resources.getString(R.string.msg_deseja_enviar_pesquisa),
                            context!!.resources.getString(R.string.btn_sim),
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                Task_Enviar_Dados_Pendentes(this)
                                    .execute(lista_roteiro)
                            },
                            context!!.resources.getString(R.string.btn_nao),
                            DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() },
                            false
                        )
                    }
                }
            } else if (v === requireView().findViewById<View>(R.id.img_foto) as ImageView) {
                // Opens the gallery with request code 1.
                Util.abrirGaleria(this, 1)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    /**
     * Marks the route at posicao with status 2 in the database and toasts its store name; a
     * position outside lista_roteiro throws and is only logged.
     */
    override fun onRetorno(posicao: Int) {
        try {
            val db = SqliteDataBaseHelper.openDB(context!!)
            RoteiroDAOHelper(db).update(
                lista_roteiro[posicao].codRoteiro!!,
                2
            )
            Toast.makeText(
                context!!,
                String.format("Loja enviada: %s", lista_roteiro[posicao].nomLoja),
                Toast.LENGTH_SHORT
            ).show()
            SqliteDataBaseHelper.closeDB(db)
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        try {
            // On success the dialog closes and the opening view is re-enabled.
            if (aBoolean) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else {
                // walk backwards so removals don't shift the items still to be checked
                for (i in lista_roteiro.indices.reversed()) {
                    // With flColeta values [2, 0, 2], indices 2, 1, 0 are visited: items 2 and 0
                    // are removed and the list ends as [0], leaving only routes not flagged 2.
                    if (lista_roteiro[i].flColeta != null && lista_roteiro[i].flColeta == 2
                    ) {
                        lista_roteiro.removeAt(i)
                    }
                }
                // Without this the RecyclerView would still show the removed rows.
                mRecycle?.notifyDataSetChanged()
                // The task's message may contain HTML; it is parsed and turned back into plain
                // text for the alert.
                Alerta.show(
                    context!!,
                    context!!.resources.getString(R.string.msg_erro),
                    String.format("%s", Html.fromHtml(mensagem)),
                    false
                )
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }
}
