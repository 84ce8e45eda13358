package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * A generic code/description pair (TB_CodeData); tipo says which list it belongs to. It is also
 * used for the brands and categories picked in a collection, where isSelected marks the choice.
 */
class CodeData : Serializable {
    var codigo: Int? = null
    var tipo: String? = null
    var descricao: String = ""
    var isSelected: Boolean = false
}
