package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * JSON body of the chat push request (method "enviarPush").
 */
class Push : Serializable {
    var method: String? = null
    var codUserOrigem: String? = null
    var codUserDestino: ArrayList<String>? = null
    var msg: String? = null
}
