package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * A photo of a challenge collection (TB_Coleta_Desafio_Foto).
 */
class ColetaDesafioFotos : Serializable {
    var id: Int? = null
    var idColetaDesafio: Int? = null
    var foto: String? = null
    var flEnviado: Int? = null
}
