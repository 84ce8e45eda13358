/*
 * Shows a dialog where the user picks a department and a service type, and a network and store
 * when required, types a description, may attach a file, and sends the result as an
 * AtendimentoChamado through TaskEnviaAtendimento. The fragment is added by show(). The dialog is
 * built in onCreateDialog, the layout is attached in onCreateView, and controles then fills the
 * four spinners from SQLite once the activity exists. Choosing a department or a network refills
 * the spinner that depends on it by changing listaTipoAtendimento or listaLojas in place, since
 * the adapters hold those same lists. The attach icon and the mAnexo path share state between
 * onClick and onActivityResult. gravar checks the inputs, builds the ticket with one detail entry,
 * asks for confirmation and starts the task, and onRetorno closes the dialog and passes the ticket
 * to the hosting activity.
 */
package br.com.jalvetec.ambev.principal.chamado.fragmento

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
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
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterDepartamento
import br.com.jalvetec.ambev.adapters.AdapterRedeLoja
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.AtendimentoChamadoDetalhe
import br.com.jalvetec.ambev.regras.model.Departamento
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.RedeLoja
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RedeLojaDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.TaskEnviaAtendimento

import java.io.File
import java.text.SimpleDateFormat

class FragmentoDialogoChamado : FragmentoAppProjeto(), AdapterView.OnItemSelectedListener {

    /**
     * Created in onCreateDialog and used by onCreateView, onShow and the close paths, so it must
     * exist before any of them run or the lateinit access throws.
     */
    private lateinit var mAlertDialog: AlertDialog
    private var TAG = "FRAGMENTO_CHAMADO"
    private lateinit var btnFechar: Button
    private lateinit var btnGravar: Button
    /**
     * The view that opened the dialog; it is made clickable again whenever the dialog closes
     * through the cancel button or after a successful send.
     */
    private var vButton: View? = null
    private lateinit var mView: View
    /**
     * Path of the current attachment, with an empty string meaning there is none; set in
     * onActivityResult, cleared by the delete choices, and copied into the detail entry by gravar.
     */
    private var mAnexo: String = ""

    /**
     * The same list object backs the service type spinner's adapter, so it is refilled in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private val listaTipoAtendimento = ArrayList<Departamento>()
    /**
     * Backs the store spinner's adapter in the same way as listaTipoAtendimento does for service
     * types.
     */
    private val listaLojas = ArrayList<RedeLoja>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Both buttons get null listeners here and are rewired in onShow, because AlertDialog
        // closes itself after a click handled by a builder listener, and gravar must be able to
        // keep the dialog open when validation fails.
        mAlertDialog = AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogStyle_FragmentoDialogo)
            .setIcon(null)
            .setNegativeButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
            .setPositiveButton(requireActivity().resources.getString(R.string.btn_salvar), null)
            .setTitle(requireActivity().resources.getString(R.string.atendimento_abrir))
            .create()

        // The fragment itself receives the show event, which is the first point at which the
        // dialog's buttons can be fetched.
        mAlertDialog.setOnShowListener(this)

        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.layout_fragmento_chamado, container, false)
        // The inflated layout becomes the AlertDialog's content, so the spinners and the attach
        // icon appear inside the dialog.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Runs after the view exists, because controles looks up every widget through
            // requireView; any failure is logged and does not crash the screen.
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    private fun controles() {
        // One connection serves both DAOs and is closed at the end of the method.
        val sql = SqliteDataBaseHelper.openDB(requireContext())
        val atendimentoDao = AtendimentoDAOHelper(sql)
        val redeLojaDao = RedeLojaDAOHelper(sql)

        // Both parent spinners report to onItemSelected, which tells them apart by comparing the
        // parent view.
        requireView().findViewById<Spinner>(R.id.spn_departamento).onItemSelectedListener = this
        requireView().findViewById<Spinner>(R.id.spn_rede).onItemSelectedListener = this
        requireView().findViewById<ImageView>(R.id.img_attach).setOnClickListener(this)

        // The department spinner gets every department, while the service type spinner starts with
        // a single placeholder entry until a department is chosen.
        requireView().findViewById<Spinner>(R.id.spn_departamento).adapter = AdapterDepartamento(requireContext(), atendimentoDao.selectDepartamento())
        listaTipoAtendimento.add(atendimentoDao.selecioneTipoAtendimento())
        requireView().findViewById<Spinner>(R.id.spn_tipo_atendimento).adapter = AdapterDepartamento(requireContext(), listaTipoAtendimento)

        // Same pattern for networks and stores: every network is listed, and the store list starts
        // with one placeholder entry.
        requireView().findViewById<Spinner>(R.id.spn_rede).adapter = AdapterRedeLoja(requireContext(), redeLojaDao.select())
        listaLojas.add(redeLojaDao.selecioneLoja())
        requireView().findViewById<Spinner>(R.id.spn_loja).adapter = AdapterRedeLoja(requireContext(), listaLojas)

        SqliteDataBaseHelper.closeDB(sql)
    }

    fun show (manager: FragmentManager, v: View) {
        try {
            // Kept so the cancel and success paths can make this view clickable again.
            vButton = v
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost of the addition being lost if that state is restored.
            transaction.commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    /**
     * Replaces the click handling of both buttons so clicks reach onClick, where they are matched
     * by identity against btnFechar and btnGravar.
     */
    override fun onShow(dialog: DialogInterface?) {
        (mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)).also { btnFechar = it }.setOnClickListener(this)
        (mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)).also { btnGravar = it }.setOnClickListener(this)
    }

    /**
     * Sorts clicks into three cases by identity: the attach icon, the cancel button and the save
     * button. Any exception, including the RuntimeException thrown for a missing attachment file,
     * ends in the single catch and is logged.
     */
    override fun onClick(v: View?) {
        try {
            /**INICIA TRECHO DESTINADO A TIRAR/COLOCAR UMA IMAGEM COMO COMPROVANTE*/
            if (v == requireView().findViewById<ImageView>(R.id.img_attach)) {
                // When Util's blacklist check fails, nothing else is done for the attach icon.
                if (!BlackListApp_Util.validaBlackLIst(requireContext())) {
                    return
                }

                // With an attachment already set, the click offers to delete or view it. With
                // none, it opens the gallery.
                if (mAnexo.isNotEmpty()) {

                    // A stored path that no longer points to a regular file aborts with a message
                    // exception, which the outer catch logs.
                    if (!File(mAnexo).isFile) {
                        throw RuntimeException(requireContext().resources.getString(R.string.atendimento_nao_e_arquivo))
                    }

                    // The menu only appears while the icon shows something other than the default
                    // attach drawable, judged by comparing constant states.
                    if (((requireView().findViewById(R.id.img_attach)) as ImageView).drawable.constantState != resources.getDrawable(R.mipmap.ic_attach).constantState) {
                        // The extension check runs on the name returned by Util.retonarNomeFoto,
                        // using the substring rules of contains below.
                        if (contains(Util.retonarNomeFoto(File(mAnexo).name))) {
                            // Document files can only be deleted, so they get a two-button alert.
                            // Anything else also gets a view option.
                            if (arrayListOf<String>(".doc", ".docx", ".xls", ".xlsx", ".pdf").any { File(mAnexo).name.endsWith(it) }) {
                                Alerta.show(requireContext(), requireContext().resources.getString(R.string.msg_excluir), requireContext().resources.getString(R.string.msg_deseja_excluir),
                                    requireContext().resources.getString(R.string.btn_excluir), { dialog, which ->
                                        mAnexo = ""
                                        // Deleting restores the default icon and clears the file
                                        // name label, which also makes the icon test above fail on
                                        // the next click.
                                        requireView().findViewById<ImageView>(R.id.img_attach).setImageDrawable(requireContext().resources.getDrawable(R.mipmap.ic_attach))
                                        requireView().findViewById<TextView>(R.id.txt_nome_arquivo).text = ""
                                    }, false)
                            } else {
                                Alerta.show(requireContext(), resources.getString(R.string.msg_excluir_visualizar), resources.getString(R.string.msg_o_que_deseja),
                                    resources.getString(R.string.btn_excluir), DialogInterface.OnClickListener { dialog, which ->
                                        mAnexo = ""
                                        requireView().findViewById<ImageView>(R.id.img_attach).setImageDrawable(requireContext().resources.getDrawable(R.mipmap.ic_attach))
                                        requireView().findViewById<TextView>(R.id.txt_nome_arquivo).text = ""
                                    },
                                    resources.getString(R.string.btn_cancelar), DialogInterface.OnClickListener { dialog, _ ->
                                        dialog?.dismiss()
                                    },
                                    resources.getString(R.string.btn_visualizar), DialogInterface.OnClickListener { dialog, which ->
                                        try {
                                            var bitmap: Bitmap
                                            // The cast fails with ClassCastException when the icon
                                            // holds something other than a BitmapDrawable; the
                                            // inner catch logs it and the alert stays usable.
                                            val img = requireView().findViewById<ImageView>(R.id.img_attach).drawable as BitmapDrawable
                                            bitmap = img.bitmap
                                            if (bitmap != null) {
                                                Util.showImageGallery(requireContext(), bitmap, v)
                                            }
                                        } catch (e: Exception) {
                                            LogTrace.logCatch(requireContext(), this.javaClass, e, true)
                                        }
                                    }, false
                                )
                            }
                        }
                    }
                } else {
                    // Request code 1 is the one onActivityResult checks to pick up the chosen
                    // file.
                    Util.abrirGaleria(this, 1)
                }
            }
            /**FINALIZA TRECHO DESTINADO A TIRAR/COLOCAR UMA IMAGEM COMO COMPROVANTE*/
            /**INICIA TRECHO DESTINADO AO BOTÃO FECHAR*/
            else if (v == btnFechar) {
                // Cancelling re-enables the view that opened the dialog before closing, so it can
                // open a new one.
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            }
            /**FINALIZA TRECHO DESTINADO AO BOTÃO FECHAR*/
            else if (v == btnGravar) {
                // gravar may return early on a failed check; the dialog stays open because the
                // button was rewired in onShow.
                gravar()
            }
        } catch (e: java.lang.Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1, sent by the gallery call in onClick, is handled.
            if (requestCode == 1) {
                try {
                    // The result must carry a path under the "arquivo" extra; a missing intent,
                    // extras or key throws NullPointerException through the !! operators, which
                    // the catch turns into an empty mAnexo.
                    val file = File(data!!.extras!!.getString("arquivo")!!)
                    if (!file.isFile)
                        throw RuntimeException(requireContext().resources.getString(R.string.atendimento_nao_e_arquivo))
                    val uri = Uri.fromFile(File(data.extras!!.getString("arquivo")!!))
                    // Only the path returned by Util.retornaCaminhoFotoURINew is kept. The source
                    // file is deleted right after, so mAnexo must not point to it.
                    mAnexo = Util.retornaCaminhoFotoURINew(uri, 0, "Foto_Chamado", requireContext())!!
                    file.delete()

                    val imgAnexo = requireView().findViewById(R.id.img_attach) as ImageView
                    // Putting a preview in the icon is what later makes onClick offer the delete
                    // and view menu.
                    Util.mostraImagem(imgAnexo, mAnexo)
                } catch (e: Exception) {
                    LogTrace.logCatch(requireContext(), this.javaClass, e, true)
                    mAnexo = ""
                }
            }
        }
    }

    /**
     * A substring match rather than an end-of-name match, so "a.docx" matches ".docx" and also
     * contains ".doc". Returns true on the first listed extension found, and false for an empty
     * string.
     */
    fun contains(valor: String): Boolean {
        val array = arrayOf<String>(".docx", ".doc", ".xlsx", ".xls", ".jpeg", ".jpg", ".png", ".pdf")
        for (i in array.indices) {
            if (valor.contains(array.get(i))) {
                return true
            }
        }

        return false
    }

    /**
     * Refills the dependent spinner whenever a parent selection changes, opening and closing its
     * own database connection for each event.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            if (parent == requireView().findViewById<Spinner>(R.id.spn_departamento)) {
                val sql = SqliteDataBaseHelper.openDB(requireContext())
                val dao = AtendimentoDAOHelper(sql)
                val departamento = requireView().findViewById<Spinner>(R.id.spn_departamento).selectedItem as Departamento
                listaTipoAtendimento.clear()
                // Code 0 marks the placeholder department, so the service type list falls back to
                // its single placeholder instead of querying types.
                if (departamento.codDepartamento != 0) {
                    listaTipoAtendimento.addAll(dao.selectTipoAtendimento(departamento.codDepartamento!!))
                } else {
                    listaTipoAtendimento.add(dao.selecioneTipoAtendimento())
                }

                SqliteDataBaseHelper.closeDB(sql)

                // The selection is reset to the first entry before notifying, because the previous
                // position may not exist in the new list.
                requireView().findViewById<Spinner>(R.id.spn_tipo_atendimento).setSelection(0)
                (requireView().findViewById<Spinner>(R.id.spn_tipo_atendimento).adapter as AdapterDepartamento).notifyDataSetChanged()
            } else if (parent == requireView().findViewById<Spinner>(R.id.spn_rede)) {
                val sql = SqliteDataBaseHelper.openDB(requireContext())
                val rede = requireView().findViewById<Spinner>(R.id.spn_rede).selectedItem as RedeLoja
                val dao = RedeLojaDAOHelper(sql)
                listaLojas.clear()
                // A network with code 0 is the placeholder, so the store list gets only the
                // placeholder store.
                if (rede.codRede != 0) {
                    listaLojas.addAll(dao.select(rede.codRede!!))
                } else {
                    listaLojas.add(dao.selecioneLoja())
                }

                SqliteDataBaseHelper.closeDB(sql)

                requireView().findViewById<Spinner>(R.id.spn_loja).setSelection(0)
                (requireView().findViewById<Spinner>(R.id.spn_loja).adapter as AdapterRedeLoja).notifyDataSetChanged()
            }
        } catch (e: java.lang.Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    /**
     * Nothing depends on an empty selection, so this listener method does nothing.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Reads the three selections, runs the Util spinner and text checks in order and stops at the
     * first one that fails. It then builds the ticket and its first detail entry and sends them
     * only after the user confirms.
     */
    private fun gravar() {
        val dep = requireView().findViewById<Spinner>(R.id.spn_departamento).selectedItem as Departamento
        val ta = requireView().findViewById<Spinner>(R.id.spn_tipo_atendimento).selectedItem as Departamento
        val loja = requireView().findViewById<Spinner>(R.id.spn_loja).selectedItem as RedeLoja

        if (!Util.validaSpinnerDepartamento(requireView().findViewById<Spinner>(R.id.spn_departamento), requireContext())) {
            return
        }

        if (!Util.validaSpinnerTipoAtendimento(requireView().findViewById<Spinner>(R.id.spn_tipo_atendimento), requireContext())) {
            return
        }

        // Network and store are checked only when the store section is visible and the chosen
        // service type has flLoja equal to 1. Otherwise a placeholder store may be submitted.
        if (mView.findViewById<LinearLayout>(R.id.ln_loja).visibility == View.VISIBLE && ta.flLoja != null && ta.flLoja == 1) {
            if (!Util.validaSpinnerRede(requireView().findViewById<Spinner>(R.id.spn_rede), requireContext())) {
                return
            }

            if (!Util.validaSpinnerRedeLoja(requireView().findViewById<Spinner>(R.id.spn_loja), requireContext())) {
                return
            }
        }

        // The description is checked last, with 10 passed to Util.validaEditTextTamanho.
        if (!Util.validaEditTextTamanho(requireView().findViewById<EditText>(R.id.edt_descricao), requireContext(), 10)) {
            return
        }

        /**INICIA O TRECHO DESTINADO A SALVAR O ENVIO DO CHAMADO AO SISTEMA CASO O USUARIO ESCOLHA SIM*/

        /**INICIA TRECHO DESTINADO A PEGAR O CÓDIGO DA PESSOA****************************************************************************************************************/
        val atendimentoChamado = AtendimentoChamado()
        // Login.retornar supplies the codPessoa and nomPessoa used for both records; a null result
        // throws at the !! further down.
        val login = Login()
        val mLogin = login.retornar(requireContext())
        /**FINALIZA TRECHO DESTINADO A PEGAR O CÓDIGO DA PESSOA***************************************************************************************************************/

        /**INICIA TRECHO DESTINADO A PEGAR A DATA E TRANSFORMAR O FORMATO***************************************************************************************************/
        val dataAtual = FormataData.retornaDataFormat(
            FormataData.SQL_3
        )
        // The current time in SQL_3 is parsed and formatted again with "HH", an hour from 0 to 23,
        // before being converted to SQL_8. The SQL_8 text becomes the ticket id, so it must hold
        // only digits or toLong() throws.
        val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
        // Pattern matches the millisecond precision of the SQL_3 text.
        val df = SimpleDateFormat(DATE_FORMAT)
        val date = df.parse(dataAtual)!!
        val dateLocal = df.format(date)
        val auxData = FormataData.getCalendar(dateLocal, FormataData.SQL_3)
        val data = FormataData.get(auxData, FormataData.SQL_8)
        /**FINALIZA TRECHO DESTINADO A PEGAR A DATA E TRANSFORMAR O FORMATO**************************************************************************************************/

        /**INICIA TRECHO DESTINADO A PREENCHER OS DADOS DO OBJETO ATENDIMENTO**********************************************************************************************/
        atendimentoChamado.codAtendimento = data.toLong()
        // The ticket keeps the SQL_3 text as its date while its id comes from the SQL_8 text.
        atendimentoChamado.codPessoa = mLogin!!.codPessoa
        atendimentoChamado.data = dataAtual
        atendimentoChamado.codDepartamento = dep.codDepartamento
        atendimentoChamado.desDepartamento = dep.desDepartamento
        atendimentoChamado.codTipoAtendimento = ta.codTipoAtendimento
        atendimentoChamado.desTipoDepartamento = ta.desTipoDepartamento
        // When the store section does not apply, codLoja is stored as 0 and nomeLoja as an empty
        // string, the same rule used by the store checks above.
        atendimentoChamado.codLoja = if (requireView().findViewById<LinearLayout>(R.id.ln_loja).visibility == View.VISIBLE && ta.flLoja == 1) loja.codLoja else 0
        atendimentoChamado.nomeLoja = if (requireView().findViewById<LinearLayout>(R.id.ln_loja).visibility == View.VISIBLE && ta.flLoja == 1) loja.nomLoja else ""
        // String.replace with a String argument is literal, so only the exact three-character
        // sequence slash, backslash, slash is removed; no regular expression is involved.
        atendimentoChamado.primeiroComentario = requireView().findViewById<EditText>(R.id.edt_descricao).text.toString().replace("/\\/","")
        atendimentoChamado.flStatus = 0
        atendimentoChamado.qtdFlNaoLida = 0

        val atendimentoChamadoDetalhe = AtendimentoChamadoDetalhe()
        // The detail id is the ticket id plus 2, so a ticket id of 1000 gives a detail id of 1002,
        // and the detail links back through codAtendimento.
        atendimentoChamadoDetalhe.codAtendimentoDetalhe = data.toLong().plus(2)
        atendimentoChamadoDetalhe.codAtendimento = data.toLong()
        atendimentoChamadoDetalhe.data = dataAtual
        atendimentoChamadoDetalhe.descricao = requireView().findViewById<EditText>(R.id.edt_descricao).text.toString().replace("/\\/", "")
        atendimentoChamadoDetalhe.anexo = mAnexo
        // The attachment type is the text after the last dot of the path, so "/pasta/foto.jpg"
        // gives "jpg". A path with no dot gives the whole path.
        atendimentoChamadoDetalhe.tipoAnexo = if (mAnexo.isNotEmpty()) mAnexo.split(".")[mAnexo.split(".").size - 1] else ""
        atendimentoChamadoDetalhe.dataAnexo = if (mAnexo.isNotEmpty()) Util.retornaDataFoto(mAnexo) else ""
        atendimentoChamadoDetalhe.codPessoa = mLogin.codPessoa
        atendimentoChamadoDetalhe.nomPessoa = mLogin.nomPessoa
        atendimentoChamadoDetalhe.flLido = 0

        val mLista = ArrayList<AtendimentoChamadoDetalhe>()
        mLista.add(atendimentoChamadoDetalhe)

        atendimentoChamado.mLista = mLista
        /**FINALIZA TRECHO DESTINADO A PREENCHER OS DADOS DO OBJETO ATENDIMENTO**********************************************************************************************/
        
        Alerta.show(requireContext(), requireContext().resources.getString(R.string.atendimento_abrir), requireContext().resources.getString(R.string.transmissao_msg_envio),
            requireContext().resources.getString(R.string.btn_sim),
            DialogInterface.OnClickListener { _, _ ->
                try {
                    // The fragment is passed as the callback, so the task's outcome comes back
                    // through onRetorno.
                    TaskEnviaAtendimento(requireContext(), this, 0).execute(atendimentoChamado)
                } catch (e: Exception) {
                    LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
                }
        }, false)
    }

    /**
     * Called with the send result. On success it closes the dialog and passes the ticket to the
     * hosting activity, which must implement CallBack_Projeto or the cast throws and is logged. On
     * failure the dialog stays open and the message is shown as plain text.
     */
    override fun onRetorno (aBoolean: Boolean, mensagem: String, atendimento: AtendimentoChamado) {
        try {
            if (aBoolean) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()

                // The detail list is emptied before the ticket is handed on, so the activity
                // receives the ticket without its detail entries.
                if (atendimento.mLista != null && atendimento.mLista!!.isNotEmpty()) {
                    atendimento.mLista!!.clear()
                }

                (requireActivity() as CallBack_Projeto).onRetorno(true, "", atendimento)
            } else {
                // Html.fromHtml turns any markup in the server's message into plain text before it
                // is shown in the alert.
                Alerta.show(requireContext(), requireContext().resources.getString(R.string.msg_erro), Html.fromHtml(mensagem).toString(), false)
            }
        } catch (e: java.lang.Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }
}
