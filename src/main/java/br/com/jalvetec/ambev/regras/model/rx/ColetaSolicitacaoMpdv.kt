/*
 * Serializable pair of a nullable quantity and a material code, both null at first.
 */
package br.com.jalvetec.ambev.regras.model.rx

import java.io.Serializable

class ColetaSolicitacaoMpdv: Serializable {

    var qtd: Int? = null
    var codMaterial: Int? = null
}
