/*
 * Holds four nullable Int fields and is Java Serializable, so it can be passed whole in serialized
 * form.
 */
package br.com.jalvetec.ambev.regras.model.rx

import java.io.Serializable

class PesquisaSolicitarMPDV : Serializable {

    var codPesquisa: Int? = null
    var codTipoMaterial: Int? = null
    var codMaterial: Int? = null
    var qtdMaterial: Int? = null

}
