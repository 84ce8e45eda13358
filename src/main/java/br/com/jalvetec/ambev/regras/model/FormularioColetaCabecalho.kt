/*
 * Holds one header record as nullable Int fields, all null until set, plus a list of
 * FormularioColetaResposta rows.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class FormularioColetaCabecalho : Serializable {

    var id: Int? = null
    var codPesquisa: Int? = null
    var codFormulario: Int? = null
    var codSku: Int? = null
    var codPessoa: Int? = null
    var flEnviado: Int? = null
    var status: Int? = null

    /**
     * Gson reads and writes this list under COLETA_FORMULARIO_RESPOSTAS, not under respostas.
     */
    @SerializedName("COLETA_FORMULARIO_RESPOSTAS")
    var respostas: ArrayList<FormularioColetaResposta>? = null

}
