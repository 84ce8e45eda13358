/*
 * Provides an abstract activity base that ties a broadcast receiver to the activity lifecycle and
 * gives every CallBack_Projeto and click method a default body. onStart registers whatever
 * mReceiver holds for the action named in mBroadCast, and onDestroy unregisters it. Both fields
 * are read only when onStart runs, so values assigned later take effect at the next onStart.
 * isServiceRunning lets subclasses ask the ActivityManager whether a given service class is
 * running.
 */
package br.com.jalvetec.ambev.regras.controller

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.location.Location
import android.view.View
import androidx.fragment.app.FragmentActivity
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.GraficoResumoShare
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.util.LogTrace
import com.google.maps.model.DirectionsResult
import java.util.ArrayList

@Suppress("UNREACHABLE_CODE")
abstract class AppFragmentProjeto : FragmentActivity(), CallBack_Projeto, View.OnClickListener {

    /**
     * Receiver a subclass assigns; it is registered in onStart and unregistered in onDestroy.
     */
    var mReceiver : BroadcastReceiver ?= null

    /**
     * Single intent action the receiver is registered for; it can be changed before onStart to
     * listen for a different action.
     */
    var mBroadCast = "NOTIFICACAO"
    override fun onStart() {
        super.onStart()

        try {
            // onStart runs each time the activity becomes visible again, while unregistering
            // otherwise happens only in onDestroy, so any earlier registration is removed before
            // registering again.
            if (null != mReceiver)
            {
                try {
                    unregisterReceiver(mReceiver!!);
                } catch (e : IllegalArgumentException) {
                    // Not registered yet, so there is nothing to remove.
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(mBroadCast);
            // The filter matches only the one action in mBroadCast, so other broadcasts never
            // reach mReceiver.
            registerReceiver(mReceiver, intentFilter);
        } catch (e : Exception) {

            // Failures are logged through LogTrace instead of propagating, so the activity still
            // starts even if registration fails.
            LogTrace.logCatch(applicationContext, this.applicationContext.javaClass, e, false)
        }

    }

    /**
     * Matches by fully qualified class name, returning on the first match; for example, a class
     * named a.b.Svc gives true once any running entry's component class is a.b.Svc, and false
     * after the whole list is checked with no match.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE is the maximum count, so the returned list is not cut short.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onDestroy()
    {
        super.onDestroy()
        try {
            // Anything thrown here is caught and logged, including the NullPointerException from
            // !! when no receiver was set and the IllegalArgumentException when it is not
            // registered.
            unregisterReceiver(mReceiver!!);
        } catch (e : Exception) {

            LogTrace.logCatch(applicationContext, this.applicationContext.javaClass, e, false)
        }
    }

    /**
     * Empty default, so clicks on views using this activity as listener do nothing unless a
     * subclass overrides it.
     */
    override fun onClick(v: View?) {

    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        TODO("not implemented")
    }

    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        TODO("not implemented")
    }

    override fun onRetorno_3(aBoolean: Boolean, mensagem: String) {
        TODO("not implemented")
    }

    override fun onRetorno(direction: DirectionsResult?) {
        TODO("not implemented")
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String, atendimento: AtendimentoChamado) {
        TODO("not implemented")
    }

    override fun onRetorno(lista: ArrayList<Mobile_Mensagem>) {
        TODO("not implemented")
    }

    override fun onRetorno(vararg params: Int) {
        TODO("not implemented")
    }

    /**
     * Empty default, so summary results passed here are ignored unless a subclass overrides it.
     */
    override fun onRetornoResumoShare(resumoShare: ArrayList<GraficoResumoShare>?) {
    }

    override fun onRetorno_Roteiro(lista: ArrayList<Roteiro>) {
        TODO("not implemented")
    }

    override fun onRetorno(posicao: Int) {
        TODO("not implemented")
    }

    override fun onRetorno(localtion: Location?) {
        TODO("not implemented")
    }

    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?) {
        TODO("Not yet implemented")
    }

    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?, nomeArquivo : String?) {
        TODO("Not yet implemented")
    }

    override fun onRetorno(obj: Any) {
        TODO("Not yet implemented")
    }

    override fun onRetorno() {
        TODO("Not yet implemented")
    }

    override fun onRetorno(aBolean: Boolean, posicao: Int) {
        TODO("Not yet implemented")
    }

    override fun onRetornoFotoGrupo(aBolean: Boolean, data: String?, mensagem: String?) {
        TODO("Not yet implemented")
    }
}
