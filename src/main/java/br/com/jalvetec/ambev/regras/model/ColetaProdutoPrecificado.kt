package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * Whether the store's products had price tags in a survey (TB_Coleta_Produto_Precificado).
 */
class ColetaProdutoPrecificado : Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var flPrecificado: Int? = null
}
