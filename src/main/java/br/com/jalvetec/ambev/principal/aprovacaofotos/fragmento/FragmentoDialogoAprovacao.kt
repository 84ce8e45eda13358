/*
 * A dialog that shows one photo-approval item and lets the user send an approve or reject decision
 * for it. The item and its list position come from the fragment arguments, and its text is shown
 * once the view exists. Both buttons are wired up in onShow, after the dialog appears. Send asks
 * for confirmation, then passes the item to Task_Enviar_Aprovacao_Fotos with this fragment. A true
 * result in onRetorno_2 sets status 2, reports the position to the host context and closes the
 * dialog.
 */
package br.com.jalvetec.ambev.principal.aprovacaofotos.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.webclient.tasks.Task_Enviar_Aprovacao_Fotos

class FragmentoDialogoAprovacao : FragmentoAppProjeto(),
    DialogInterface.OnShowListener, View.OnClickListener {

    private var TAG = "FRAGMENTO_APROVACAO"
    private var aprovacao: AprovacaoNew? = null
    private var posicao : Int = 0;

    private lateinit var mAlertDialog: AlertDialog

    private lateinit var mView: View
    private lateinit var btnFechar: Button
    private lateinit var btnSalvar: Button
    private var vButton: View? = null

    /**
     * The buttons get null listeners here and real ones in onShow. Replacing the button's click
     * listener stops AlertDialog from dismissing on every press, so Send can leave the dialog open
     * until a result arrives.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(
            requireActivity(),
            R.style.MyAlertDialogStyle_FragmentoDialogo
        )
            .setIcon(null)
            .setNegativeButton(
                requireActivity().resources.getString(R.string.btn_cancelar),
                null
            )
            .setPositiveButton(
                requireActivity().resources.getString(R.string.btn_enviar),
                null
            )
            .setTitle(requireActivity().resources.getString(R.string.aprovacao_fotos))
            .create().also { mAlertDialog = it }.apply {
                setOnShowListener(this@FragmentoDialogoAprovacao)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.layout_fragmento_aprovacao, container, false)
        // onCreateDialog runs before onCreateView, so mAlertDialog is already set here. The
        // inflated layout becomes the dialog's content.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            controles()
        } catch (e : Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }

    }

    private fun controles() {
        // The "aprovacao" argument must be present. If it is null, the cast throws and
        // onActivityCreated logs the error. A missing "posicao" reads as 0.
        aprovacao = requireArguments().getSerializable("aprovacao") as AprovacaoNew
        posicao = requireArguments().getInt("posicao")

        aprovacao?.let {
            requireView().findViewById<TextView>(R.id.data).text = HtmlCompat.fromHtml(it.text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }


    fun show(manager: FragmentManager, v: View) {
        try {
            // The view is kept so Cancel can make it clickable again.
            this.vButton = v
            val ft = manager.beginTransaction()
            ft.add(this, TAG)
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state. The transaction may then be lost on restore.
            ft.commitAllowingStateLoss()
        } catch (e : Exception) {
            LogTrace.logCatch(v.context, v.context.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        btnSalvar = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE).also {
            it.setOnClickListener(this)
        }

        btnFechar = mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE).also {
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        try {
            if(v == btnFechar) {
                // Only Cancel restores the caller view's clickability. A successful send dismisses
                // without touching it.
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if(v == btnSalvar) {
                // A checked switch sends flAprovado 1 and an unchecked one sends 0.
                aprovacao!!.flAprovado = if(requireView().findViewById<Switch>(R.id.s_aprovacao).isChecked) 1 else 0

                // O marcador _EXECUCAO da mensagem vira APROVA ou REPROVA conforme o switch
                Alerta.show(
                    requireContext(),
                    requireContext().resources.getString(R.string.msg_atencao),
                    requireContext().resources.getString(R.string.aprovacao_execucao_alerta_envio).replace("_EXECUCAO", if(requireView().findViewById<Switch>(R.id.s_aprovacao).isChecked) "APROVA" else "REPROVA"),
                    resources.getString(R.string.btn_enviar),
                    { _, _ ->
                        try {
                            Task_Enviar_Aprovacao_Fotos(this).execute(aprovacao!!)
                        } catch (e : Exception) {
                            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
                        }
                    }, false)
            }

        } catch (e : Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        try {
            if(aBoolean) {
                // The host context must implement CallBack_Projeto. Otherwise the cast throws, the
                // error is logged and the dialog stays open.
                aprovacao!!.status = 2
                (requireContext() as CallBack_Projeto).onRetorno(posicao)
                mAlertDialog.dismiss()
            } else {
                // This branch only runs when aBoolean is false, so the title is always
                // msg_atencao. The message's HTML markup is stripped to plain text.
                Alerta.show(requireContext(), if(aBoolean) resources.getString(R.string.msg_sucesso) else resources.getString(
                                    R.string.msg_atencao), HtmlCompat.fromHtml(mensagem, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                                    false)
            }
        } catch (e : Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }
}
