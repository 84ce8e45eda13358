package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * A photo of an execution collection (TB_Coleta_Foto_Execucao_Fotos). tipoFoto: 1 before, 2 after.
 */
class ColetaFotoExecucaoFotos : Serializable {
    var id: Int? = null
    var idColetaFotoExecucao: Int? = null
    var foto: String? = null
    var tipoFoto: Int? = null
    var flFotoEnviada: Int? = null
}
