/*
 * Serializable holder tying a photo file path to an indicator name, a table and a flag entry.
 */
package br.com.jalvetec.ambev.regras.model

import java.io.Serializable

class EnvioFotos : Serializable{
    var id:Int? = null
    var nomeIndicador:String? = null
    var tabela:String? = null
    var flag:String? = null
    var idFlag:Int? = null
    var pathFoto:String? = null
}
