/*
 * Provides an abstract dialog fragment base that implements CallBack_Projeto together with the
 * show, click, long-click, touch and checked-change listener interfaces. A subclass can therefore
 * pass itself as any of those listeners or as a result callback and override only the methods it
 * uses. It holds no state and registers nothing of its own; each override decides what a given
 * event does.
 */
package br.com.jalvetec.ambev.regras.controller

import android.content.DialogInterface
import android.location.Location
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.GraficoResumoShare
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.Roteiro
import com.google.maps.model.DirectionsResult

/**
 * Being abstract, it is only created through subclasses, which supply the dialog's content and the
 * handlers they actually use.
 */
@Suppress("UNREACHABLE_CODE")
abstract class FragmentoAppProjeto : DialogFragment(), DialogInterface.OnShowListener, CallBack_Projeto, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    override fun onShow(dialog: DialogInterface?) {
        TODO("not implemented")
    }

    /**
     * Empty default: clicks on views using this fragment as listener are ignored unless a subclass
     * overrides it.
     */
    override fun onClick(v: View?) {
    }

    override fun onRetorno(aBoolean: Boolean, mensagem : String) {
        TODO("not implemented")
    }
    override fun onRetorno_2(aBoolean: Boolean, mensagem : String) {
        TODO("not implemented")
    }

    override fun onRetorno_3(aBoolean: Boolean, mensagem : String) {
        TODO("not implemented")
    }

    override fun onRetorno(direction : DirectionsResult?) {
        TODO("not implemented")
    }

    override fun onRetorno(aBoolean: Boolean, mensagem : String, atendimento: AtendimentoChamado) {
        TODO("not implemented")
    }

    override fun onRetorno(lista: java.util.ArrayList<Mobile_Mensagem>) {
        TODO("not implemented")
    }

    override fun onRetorno(vararg params: Int) {
        TODO("not implemented")
    }

    /**
     * Empty default that accepts a null or empty list and does nothing unless a subclass overrides
     * it.
     */
    override fun onRetornoResumoShare(resumoShare: java.util.ArrayList<GraficoResumoShare>?) {
    }

    override fun onRetorno_Roteiro(lista: java.util.ArrayList<Roteiro>) {
        TODO("not implemented")
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        TODO("not implemented")
    }

    override fun onRetorno(posicao : Int) {
        TODO("not implemented")
    }

    override fun onRetorno(localtion: Location?) {
        TODO("not implemented")
    }

    override fun onRetorno(aBolean: Boolean, posicao: Int) {
        TODO("not implemented")
    }

    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?) {
        TODO("Not yet implemented")
    }

    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?, nomeArquivo : String?) {
        TODO("Not yet implemented")
    }

    override fun onRetornoFotoGrupo(aBolean: Boolean, data: String?, mensagem: String?) {
        TODO("Not yet implemented")
    }

    override fun onRetorno(obj: Any) {
        TODO("Not yet implemented")
    }

    override fun onLongClick(v: View?): Boolean {
        TODO("not implemented")
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TODO("not implemented")
    }

    /**
     * Empty default, so a no-argument completion signal is accepted and ignored unless a subclass
     * overrides it.
     */
    override fun onRetorno() {
    }
}
