/*
 * Serializable record holding an idColetaProduto value alongside a codTipoMpdv code; every field
 * starts null.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class ColetaProdutoTipoMpdv : Serializable {

    var id: Int? = null
    var idColetaProduto: Int? = null
    var codTipoMpdv: Int? = null
}
