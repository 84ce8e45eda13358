/*
 * Shows a save/cancel dialog for entering a share quantity, either for a category (nivel 1) or for
 * a brand (nivel 2), at one location. It writes the quantity to SQLite and reports the resulting
 * level back to the host. The caller starts it with show(), which adds the fragment through a
 * transaction. onCreateDialog builds the AlertDialog, and onCreateView attaches the inflated
 * layout to it. onActivityCreated reads the arguments into share and lista_share and fills the
 * form. onShow then sends button clicks to onClick, which validates the entry and calls gravar,
 * and gravar finishes with onCallbackNivel.
 */
package br.com.jalvetec.ambev.coleta.share.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.ColetaShareCategoria
import br.com.jalvetec.ambev.regras.model.ColetaShareMarca
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaShareDAOHelper

class FragmentoDialogoShare : FragmentoAppProjeto(), DialogInterface.OnShowListener {

    private var TAG: String = "FRAGMENTO_SHARE"
    /**
     * The view passed to show(). Its clickable flag is set back to true whenever the dialog closes
     * through cancel or a successful save.
     */
    private var vButton: View? = null
    private var posicao = 0

    private lateinit var mAlertDialog: AlertDialog
    private lateinit var mView: View
    private lateinit var share: Share
    /**
     * Sibling share entries. At brand level they are used to add up the quantities already saved
     * for the other brands.
     */
    private lateinit var lista_share: ArrayList<Share>

    private lateinit var btnFechar: Button
    private lateinit var btnSalvar: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mBuilder = AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogStyle_FragmentoDialogo2)
        // The buttons get null listeners here. Their real handling is attached in onShow, which
        // lets a failed validation keep the dialog open.
        mBuilder.setIcon(null)
            .setNegativeButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
            .setPositiveButton(requireActivity().resources.getString(R.string.btn_salvar), null)
            .setTitle(requireActivity().resources.getString(R.string.coleta_produto))
        mAlertDialog = mBuilder.create()
        // getButton only returns the buttons once the dialog has been shown, so the listeners are
        // wired in onShow.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.layout_fragmento_share, container, false)
        // Relies on mAlertDialog already existing. DialogFragment calls onCreateDialog before
        // onCreateView.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Any failure while reading arguments or filling the form is logged through
            // LogTrace.logCatch instead of being rethrown.
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    private fun controles() {
        val bundle = arguments
        if (bundle != null) {
            // If there are no arguments, share stays uninitialized. Reading share.nivel below then
            // throws, and that exception is caught and logged by onActivityCreated.
            share = bundle.getSerializable("share") as Share
            posicao = bundle.getInt("posicao")
            lista_share = bundle.getSerializable("lista_share") as ArrayList<Share>
        }
        val tvInfoQtd = mView.findViewById<TextView>(R.id.tv_info_quantidade)
        val eQtd = mView.findViewById<EditText>(R.id.edt_qtd)

        // The label depends on level and location. For example, nivel 2 with codLocal 3 uses the
        // marca_ponto_extra string with only desMarca, while any other codLocal adds desLocal.
        when (share.nivel) {
            1 -> {
                if (share.codLocal != 3) {
                    tvInfoQtd.text = getString(R.string.coleta_share_info_quantidade_produto, share.desCategoria, share.desLocal)
                } else {
                    tvInfoQtd.text = getString(R.string.coleta_share_info_quantidade_produto_ponto_extra, share.desCategoria)
                }
            }
            2 -> {
                if (share.codLocal != 3) {
                    tvInfoQtd.text = getString(R.string.coleta_share_info_quantidade_marca, share.desMarca, share.desLocal)
                } else {
                    tvInfoQtd.text = getString(R.string.coleta_share_info_quantidade_marca_ponto_extra, share.desMarca)
                }
            }
        }

        // Prefills the already saved quantity, if a record exists for this level. A saved record
        // whose quantidade is null makes the !! throw.
        when (share.nivel) {
            1 -> {
                if (share.sharecategoria != null) {
                    eQtd.setText(share.sharecategoria!!.quantidade!!.toString())
                }
            }
            2 -> {
                if (share.sharemarca != null) {
                    eQtd.setText(share.sharemarca!!.quantidade!!.toString())
                }
            }
        }
        // Replaces the coleta_produto title that was set on the builder.
        mAlertDialog.setTitle(if (share.nivel == 1) share.desLocal else share.desMarca)
    }

    /**
     * commitAllowingStateLoss avoids an IllegalStateException when the host state is already
     * saved, though the transaction can then be lost.
     */
    fun show(manager: FragmentManager, v: View) {
        try {
            vButton = v

            val ft = manager.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(v.context, v.context.javaClass, e, true)
        }
    }

    /**
     * Setting the listener directly on the Button replaces the dialog's own dismiss-on-click. The
     * dialog then closes only through the explicit dismiss() calls in onClick.
     */
    override fun onShow(dialog: DialogInterface?) {
        btnSalvar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnSalvar.setOnClickListener(this)

        btnFechar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        try {
            if (v == btnFechar) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v == btnSalvar) {

                val eQtd = mView.findViewById<EditText>(R.id.edt_qtd)

                // Nothing happens when Util.validaEditText returns false. Non-numeric text later
                // makes toInt throw, and that is caught and logged at the end.
                if (Util.validaEditText(eQtd, requireContext())) {

                    // Changing an existing category quantity asks for confirmation first. For
                    // example, saved 10 and typed 12 replaces _NOVOVALOR with 12 and _VALORSALVO
                    // with 10. Proceeding calls gravar(true).
                    if (share.nivel == 1 && share.sharecategoria != null &&
                        share.sharecategoria!!.quantidade != eQtd.text.toString().toInt()) {

                        var msg = requireContext().resources.getString(R.string.share_regra_local)
                        msg = msg.replace("_NOVOVALOR", String.format("%s", eQtd.text.toString().toInt()))
                        msg = msg.replace("_VALORSALVO", String.format("%s", share.sharecategoria!!.quantidade))

                        Alerta.show(requireContext(), resources.getString(R.string.msg_atencao), msg,
                            requireContext().resources.getString(R.string.btn_prosseguir),
                            DialogInterface.OnClickListener { dialog, which ->
                                try {
                                    gravar(true)
                                    vButton?.isClickable = true
                                    mAlertDialog.dismiss()
                                } catch (e: Exception) {
                                    LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
                                }
                            }, false)
                    } else {
                        if (share.nivel == 2) {
                            // The other brands' quantities plus the new one must not exceed the category total
                            var somaMarca = 0
                            // Entries with no saved brand record are skipped. The entry with the
                            // same codMarca is also skipped, so the brand being edited is counted
                            // only once, by its new value.
                            for (i in 0 until lista_share.size) {
                                if (lista_share.get(i).sharemarca != null && share.codMarca != lista_share.get(i).codMarca) {
                                    somaMarca += lista_share.get(i).sharemarca!!.quantidade!!
                                }
                            }
                            somaMarca += eQtd.text.toString().toInt()
                            // For example, a category total of 20, other brands at 8 and 5, and a
                            // new 9 give 22, which is over 20. The alert shows and the return
                            // keeps the dialog open. A null sharecategoria throws here and is
                            // logged.
                            if (somaMarca > share.sharecategoria!!.quantidade!!) {
                                var msg = requireContext().resources.getString(R.string.share_valor_maior)
                                msg = msg.replace("_CATEGORIA", String.format("%s", share.sharecategoria!!.quantidade!!))
                                msg = msg.replace("_TOTALMARCA", String.format("%s", somaMarca))
                                Alerta.show(requireContext(), resources.getString(R.string.msg_atencao),msg, false)
                                return
                            }
                        }

                        // Reached for a new category, an unchanged category quantity, or a brand
                        // within the limit.
                        gravar(false)
                        vButton?.isClickable = true
                        mAlertDialog.dismiss()
                    }

                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    /**
     * Saves the entered quantity for the current level. The connection is closed in the finally
     * block even when a DAO call throws.
     */
    private fun gravar(pAlteraLocal: Boolean) {
        val connection = SqliteDataBaseHelper.openDB(requireContext())
        try {
        val dao = ColetaShareDAOHelper(connection)
        val mPesquisa = Pesquisa()
        val pesquisa = mPesquisa.retornar(requireContext())!!
        val eQtd = mView.findViewById<EditText>(R.id.edt_qtd)

        var proximoNivel: Int

        if (share.nivel == 1) {
            var categoria = ColetaShareCategoria()
            // Keeps the id of the existing category record, or 0 when there is none. That id
            // survives when no insert happens.
            categoria.id = if (share.sharecategoria != null) share.sharecategoria!!.id else 0
            categoria.codCategoria = share.codCategoria
            categoria.codLocal = share.codLocal
            categoria.codPesquisa = pesquisa.id
            categoria.quantidade = eQtd.text.toString().toInt()

            // When pAlteraLocal is true, the stored category row for this survey, category and
            // location is deleted first.
            if (pAlteraLocal) {
                dao.deletarCategoria(pesquisa.id!!, categoria.codCategoria!!, categoria.codLocal!!)
            }

            // Inserts only when validaCategoria returns false, and then keeps the id that insert
            // returns.
            if (!dao.validaCategoria(categoria.codPesquisa!!, categoria.codCategoria!!, categoria.codLocal!!)) {
                categoria.id = dao.insert(categoria)
            }
            // Updating share in memory lets a later edit in this dialog see the saved record.
            share.sharecategoria = categoria
            // The category level reports nivel + 1, which is 2, to the host. The brand level
            // reports its own level unchanged.
            proximoNivel = share.nivel!! + 1
            onCallbackNivel(proximoNivel, share.codCategoria!!, share.codLocal!!)
        } else if (share.nivel == 2) {
            var marca = ColetaShareMarca()
            marca.idColetaShareCategoria = share.sharecategoria!!.id
            marca.codLocal = share.codLocal
            marca.codMarca = share.codMarca
            marca.quantidade = eQtd.text.toString().toInt()

            // The old brand row is deleted and then a new one is inserted, so saving twice does
            // not leave duplicate rows.
            dao.deletar(share.sharecategoria!!.id!!, share.codLocal!!, share.codMarca!!)
            marca.id = dao.insert(marca)
            share.sharemarca = marca
            proximoNivel = share.nivel!!
            onCallbackNivel(proximoNivel, share.codCategoria!!, share.codLocal!!)
        }
        } finally {
            connection.close()
        }
    }

    /**
     * The arguments are data[0] = level, data[1] = codCategoria and data[2] = codLocal. The
     * context must implement CallBack_Projeto, otherwise the cast throws ClassCastException.
     */
    private fun onCallbackNivel(vararg data: Int) {
        val activity = requireContext() as CallBack_Projeto
        activity.onRetorno(data[0], data[1], data[2])
    }
}
