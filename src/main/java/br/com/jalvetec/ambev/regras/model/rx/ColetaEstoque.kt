/*
 * Plain serializable holder of three nullable integers: codCategoria, codSku and qtdEstoque.
 */
package br.com.jalvetec.ambev.regras.model.rx

import java.io.Serializable

class ColetaEstoque: Serializable {
    var codCategoria: Int? = null
    var codSku: Int? = null
    var qtdEstoque: Int? = null

}
