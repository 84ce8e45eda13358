package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

/**
 * A chat contact (TB_Contatos, also stored in Firebase). codPessoa 0 is the "new group" entry.
 * Firebase needs the no-arg constructor.
 */
class Contato : Serializable {
    var codPessoa: Int? = null
    var nome: String? = null
    var rota: String? = null
    var foto: String? = null
    var lido: Int? = null
}
