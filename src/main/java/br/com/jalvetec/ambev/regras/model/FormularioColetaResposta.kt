/*
 * Holds one answer row as nullable Int and String fields, all null until set; it is Serializable
 * like the header list holding it.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class FormularioColetaResposta : Serializable {

    var id: Int? = null
    var idCabecalho: Int? = null
    var codPergunta: Int? = null
    var codAlternativa: Int? = null
    var desResposta: String? = null
    var foto: String? = null
    var flFoto: Int? = null
    var flFotoEnviada: Int? = null
    var flChecked: Int? = null
}
