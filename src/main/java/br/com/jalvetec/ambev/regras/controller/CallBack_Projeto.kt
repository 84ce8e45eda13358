/*
 * Declares the callbacks through which results reach the classes implementing it: success flags
 * with messages, map directions, a location, lists of messages, routes or share summaries,
 * positions, file names and generic objects. Most are onRetorno overloads told apart only by
 * parameter types, and onRetorno_2 and onRetorno_3 give extra entry points for the (Boolean,
 * String) shape that overloading alone cannot provide.
 */
package br.com.jalvetec.ambev.regras.controller

import android.location.Location
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.GraficoResumoShare
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.Roteiro
import com.google.maps.model.DirectionsResult

interface CallBack_Projeto {
    fun onRetorno(aBoolean: Boolean, mensagem : String)
    fun onRetorno_2(aBoolean: Boolean, mensagem : String)
    fun onRetorno_3(aBoolean: Boolean, mensagem : String)
    fun onRetorno(direction : DirectionsResult?)
    fun onRetorno(aBoolean: Boolean, mensagem : String, atendimento: AtendimentoChamado)
    fun onRetorno(lista: java.util.ArrayList<Mobile_Mensagem>)
    /**
     * Kotlin prefers the non-vararg overload, so onRetorno(5) calls onRetorno(posicao) while
     * onRetorno(5, 7) calls this one.
     */
    fun onRetorno(vararg params: Int)
    fun onRetornoResumoShare(resumoShare: java.util.ArrayList<GraficoResumoShare>?)
    fun onRetorno_Roteiro(lista: java.util.ArrayList<Roteiro>)
    fun onRetorno(posicao : Int)
    fun onRetorno(localtion: Location?)
    fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?)
    fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?, nomeArquivo : String?)
    fun onRetorno(obj: Any)
    fun onRetorno()
    fun onRetorno(aBolean: Boolean, posicao : Int)
    fun onRetornoFotoGrupo(aBolean: Boolean, data: String?, mensagem: String?)
}
