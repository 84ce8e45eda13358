/*
 * Presents a modal for justifying an effectiveness record: the user picks a reason from a spinner
 * filled from the local SQLite table, writes a comment and, when the reason requires it, attaches
 * a photo from the gallery. The caller opens it with show(), passing the triggering view and the
 * arguments "efetividade" and "position". On Save, the inputs are validated, copied into the
 * Efetividade and confirmed, then sent by TaskJustificativa. The server answer arrives in
 * onRetorno, which stores the sent status locally and notifies the host activity. The host
 * activity must implement RetornoResultadoFragmentDialog.
 */
package br.com.jalvetec.ambev.efetividade.fragmento

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.snackbar.Snackbar

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterJustificativa
import br.com.jalvetec.ambev.regras.model.Efetividade
import br.com.jalvetec.ambev.regras.model.Justificativa
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.EfetividadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.JustificativaDAOHelper
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallBackJustificativa
import br.com.jalvetec.ambev.util.webclient.tasks.TaskJustificativa

import java.io.File

class FragmentoDialogJustificativa : DialogFragment(), DialogInterface.OnShowListener,
        View.OnClickListener, OnCallBackJustificativa,
        AdapterView.OnItemSelectedListener {

    ///////////////////////
    //Variaveis Globais
    ///////////////////////
    private var btnEnviar: Button? = null
    private var btnCancelar: Button? = null
    /**
     * Record being justified; read from the arguments in iniciaControles and filled from the form
     * before sending.
     */
    private var mEfetividade: Efetividade? = null
    private var db: SQLiteDatabase? = null
    /**
     * Also used as the fragment tag in show().
     */
    private val TAG = "MINHA_EQUIPE_JUSTIFICATIVA"
    private var mAlertDialog: AlertDialog? = null
    private var spnMotivo: Spinner? = null
    private var txtComentario: EditText? = null
    private var imgFoto: ImageView? = null
    private var mView: View? = null
    /**
     * Index handed back unchanged to the host in onFinishUserDialog.
     */
    private var position:Int = 0
    /**
     * View that opened the modal; it is made clickable again when the modal is cancelled or the
     * send succeeds.
     */
    private var viewB: View? = null
    /**
     * Saved photo path; empty means no photo is attached, which blocks sending while the photo
     * field is visible.
     */
    private var mFoto: String = ""
    private var mFotoTemp:String=""

    /**
     * Metodo onCreateDialog, responsavel por deixar em evidencia o Modal
     *
     * @param savedInstanceState - Response
     * @return Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog
                .Builder(context!!)
                .setIcon(null)
                .setNegativeButton(resources.getString(R.string.btn_cancelar), null)

        // Both buttons get null listeners here; onShow replaces their click handlers so a press
        // does not close the dialog before validation.
        builder.setPositiveButton(resources.getString(R.string.btn_salvar), null)

        // Kept in a field because onCreateView, onShow and the click handlers all work on this
        // same instance.
        mAlertDialog = builder.create()
        mAlertDialog!!.setOnShowListener(this)

        return mAlertDialog!!
    }

    /**
     * Metodo onRetorno, responsavel por refazer a tela com base no retorno obtido
     * por parte do servidor.
     *
     * @param ativar        - boolean com informação se obtivemos conexão com servidor
     * @param mMensagemJson - mMensagemJson com informação se obtivemos sucesso no update de status
     */
    override fun onRetorno(ativar: Boolean, mMensagemJson: MensagemJson) {
        // The answer can arrive after the fragment has left its activity; without a context there
        // is nothing to update.
        if (context == null) return
        try {
            db = SqliteDataBaseHelper.openDB(context!!)
            // The send button is made clickable whatever the server answered.
            btnEnviar!!.isClickable = true

            if (ativar) {
                // On success the record is stamped with the current time and flStatus and status
                // 2, so the local copy shows it as transmitted.
                EfetividadeDAOHelper(db!!).update(mEfetividade!!.apply {
                    dataTransmissao = Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss")
                    flStatus = 2
                    status = 2
                })
                (context as RetornoResultadoFragmentDialog).onFinishUserDialog(position)
                if (viewB != null)
                    viewB!!.isClickable = true

                if (mAlertDialog != null)
                    if (mAlertDialog!!.isShowing)
                        mAlertDialog!!.dismiss()
            } else {
                // The server message may carry HTML, so Html.fromHtml reduces it to plain text for
                // the alert.
                Alerta.show(context!!, resources.getString(R.string.erro), Html.fromHtml(mMensagemJson.mensagem).toString(), false)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }
    }

    /**
     * Metodo onItemSelected, acionado ao selecionar o item do spinner, responsavel
     * por exibir ou ocultar a foto conforme o motivo selecionado.
     *
     * @param parent   - AdapterView<*>
     * @param view     - View
     * @param position - Int
     * @param l        - Long
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        try {
            // Only the reason spinner is handled. A flFoto of 1 shows the photo field; null or any
            // other value hides it, which in turn removes the photo requirement in onClick.
            if (parent === spnMotivo) {
                val mJustificativa = spnMotivo!!.selectedItem as Justificativa
                if (mJustificativa.flFoto != null && mJustificativa.flFoto == 1)
                    imgFoto!!.visibility = View.VISIBLE
                else
                    imgFoto!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    /**
     * Metodo onCreateView, responsavel por fozer a inflacao da View no Modal
     *
     * @param inflater  - LayoutInflater
     * @param container - ViewGroup
     * @param bundle    - Bundle
     * @return View, view inflada
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragmento_dialogo_justificativa, container, false)
        // The AlertDialog already exists because onCreateDialog runs first, so the inflated layout
        // is set as its content here.
        mAlertDialog!!.setView(mView)
        return mView
    }

    /**
     * Metodo onActivityCreated, responsavel por chamar a iniciacao dos controles
     *
     * @param bundle - Bundle
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        try {
            // The database stays open only while iniciaControles loads the reasons, and the
            // finally block closes it even if that fails.
            db = SqliteDataBaseHelper.openDB(context!!)
            iniciaControles()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, javaClass, e, true)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }
    }

    /**
     * Metodo iniciaControles, responsavel por fazer a inicializacao de todos os controles
     */
    private fun iniciaControles() {
        spnMotivo = mView!!.findViewById<View>(R.id.coleta_spnMotivo) as Spinner
        spnMotivo!!.onItemSelectedListener = this
        txtComentario = mView!!.findViewById<View>(R.id.coleta_txtComentario) as EditText
        imgFoto = mView!!.findViewById<View>(R.id.imgjustificativa) as ImageView
        imgFoto!!.setOnClickListener(this)

        // The spinner is filled with every row JustificativaDAOHelper.select returns, so it needs
        // db open at this point.
        spnMotivo!!.adapter = AdapterJustificativa(context!!, JustificativaDAOHelper(db!!).select())
        // Throws if the caller did not put a serializable "efetividade" in the arguments; the
        // exception is caught and logged by onActivityCreated.
        mEfetividade = arguments!!.getSerializable("efetividade") as Efetividade
        position    = arguments!!.getInt("position")
    }

    /**
     * Exibe o modal e guarda a view que o abriu
     */
    fun show(manager: FragmentManager, v: View) {
        try {
            val ft = manager.beginTransaction()

            // commitAllowingStateLoss lets the modal be added even after the activity state was
            // saved, at the cost of that addition being lost on restore.
            ft.add(this, this.TAG)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            LogTrace.logCatch(this.activity!!, javaClass, e, true)
        }
        // Assigned even when the transaction failed, so the caller's view is remembered in both
        // cases.
        viewB = v
    }

    override fun onShow(dialogInterface: DialogInterface) {

        // The buttons only exist once the dialog is shown, which is why they are fetched here and
        // not in onCreateDialog.
        btnEnviar = mAlertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
        btnEnviar!!.setOnClickListener(this)

        btnCancelar = mAlertDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnCancelar!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {
            db = SqliteDataBaseHelper.openDB(context!!)
            if (v == btnEnviar) {
                // Sending needs three checks in order: a reason is selected, the comment passes
                // the length check with the argument 10, and then the photo rule below. A failed
                // check stops at that step.
                if (Util.validaSpinnerJustificativa(spnMotivo!!, context!!)) {

                    if (Util.validaEditTextTamanho(txtComentario!!, context!!, 10)) {

                        // A foto so e obrigatoria quando o campo de foto esta visivel
                        if (imgFoto!!.visibility != View.VISIBLE || mFoto.isNotEmpty()) {

                            val mJustificativa = spnMotivo!!.selectedItem as Justificativa
                            var codJustificativa = mJustificativa.codJustificativa
                            var desJustificativa = mJustificativa.desJustificativa

                            mEfetividade!!.codJustificativa = codJustificativa
                            mEfetividade!!.justificativa    = desJustificativa
                            mEfetividade!!.observacaoJustificativa  = txtComentario!!.text.toString()
                         	// A photo picked earlier for a reason that needed one is not sent
                         	// after switching to a reason that hides the field.
                         	mEfetividade!!.foto = if (imgFoto!!.visibility == View.VISIBLE) mFoto else null


                            Alerta.show(v.context, v.context.resources.getString(R.string.frag_justificativa),
                                    v.context.resources.getString(R.string.deseja_enviar_justificativa),
                                    v.context.resources.getString(R.string.btn_sim),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        try {
                                            // Runs only after the user answers yes; the result
                                            // comes back through onRetorno.
                                            TaskJustificativa(this@FragmentoDialogJustificativa, mEfetividade!!).execute()
                                        } catch (e: Exception) {
                                            LogTrace.logCatch(v.context, v.javaClass, e, true)
                                        }
                                    }, v.context.resources.getString(R.string.btn_nao),
                                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, false)
                        } else {
                            Util.mensagemSnack(v, context!!.resources.getString(R.string.msg_campo_foto_obrigatoria), R.color.vermelho, Snackbar.LENGTH_LONG)
                        }
                    }
                }
            } else if (v == btnCancelar) {
                if (mAlertDialog!!.isShowing)
                    mAlertDialog!!.dismiss()

                if (viewB != null)
                    viewB!!.isClickable = true

            } else if (v === imgFoto) {
                if(BlackListApp_Util.validaBlackLIst(v.context)) {
                    // The gallery is opened only when validaBlackLIst returns true. Request code 1
                    // is the code onActivityResult checks.
                    Util.abrirGaleria(this, 1)
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(v.context, v.javaClass, e, true)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // The photo is named after the visit being justified (the leader has no open Roteiro here).

            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // The gallery result must carry the picked file path under "arquivo"; a missing
                // value throws and is handled by the catch below.
                val path = data!!.extras!!.getString("arquivo")!!
                val file = File(path)
                if (file.isFile) {
                    val mFotoURI = Uri.fromFile(File(path))
                    // The picked file is stored under a new path built from the visit's codRoteiro
                    // and a fixed prefix. The source file is then deleted and the stored copy is
                    // previewed in the photo field.
                    mFoto = Util.retornaCaminhoFotoURINew(mFotoURI, mEfetividade!!.codRoteiro!!, "Foto_Justificativa_Efetividade", context!!)!!
                    file.delete()
                    Util.mostraImagem(requireView().findViewById(R.id.imgjustificativa), mFoto)
                } else {
                    throw RuntimeException(context!!.resources.getString(R.string.atendimento_nao_e_arquivo))
                }

                if (resultCode == Activity.RESULT_CANCELED && requestCode == 1)
                    mFoto = mFotoTemp

            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, javaClass, e, true)
            // Any failure clears the photo, so while the field is visible onClick will ask for a
            // photo again.
            mFoto = ""
        }
    }

    override fun onRetorno() {}


    /**
     * Callback the host activity provides; it receives the position passed in the arguments once a
     * justification is accepted.
     */
    interface RetornoResultadoFragmentDialog {
        fun onFinishUserDialog(position: Int)
    }
}
