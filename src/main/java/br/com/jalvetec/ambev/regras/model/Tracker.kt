package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * One GPS position of the user (TB_Tracker), sent as JSON by Gson to salva_tracker.
 */
class Tracker : Serializable {
    var id: Int? = null
    var codPessoa: Int? = null
    var data: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var bateria: String? = null
    var flEnviado: Int? = null
}
