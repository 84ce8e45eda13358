/*
 * Holds nine mutable fields as a Java-serializable object, with the Ints defaulting to 0 and the
 * Strings defaulting to empty rather than null.
 */
package br.com.jalvetec.ambev.regras.model.rx

import java.io.Serializable

class CategoriaEstoque : Serializable {
    var codCategoria: Int = 0
    var desCategoria: String = ""
    var codSubCategoria: Int = 0
    var desSubCategoria: String = ""
    var codSku: Int = 0
    var desSku: String = ""
    var qtdEstoqueCategoria: Int = 0
    var codPesquisa: Int = 0
    var status: Int = 0
}
