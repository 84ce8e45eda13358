package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * A photo of an occurrence (TB_Coleta_Ocorrencia_Foto).
 */
class ColetaOcorrenciaFotos : Serializable {
    var id: Int? = null
    var idColetaOcorrencia: Int? = null
    var foto: String? = null
    var flEnviado: Int? = null
}
