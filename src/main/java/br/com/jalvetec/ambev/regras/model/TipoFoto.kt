/*
 * Photo-type rule decoded from JSON, pairing an execution type with a photo type and its required
 * flag.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TipoFoto : Serializable {
    @SerializedName("codTipoExecucao")
    var codTipoExecucao: Int? = null
    @SerializedName("codTipoFoto")
    var codTipoFoto: Int? = null
    @SerializedName("desTipoExecucao")
    var desTipoExecucao: String? = null
    @SerializedName("desTipoFoto")
    var desTipoFoto: String? = null
    @SerializedName("flObrigatorio")
    var flObrigatorio: Int? = null
    /**
     * The maximum and minimum photo counts are stored as given; nothing here checks that the
     * minimum does not exceed the maximum.
     */
    @SerializedName("qtdFotoMax")
    var qtdFotoMax: Int? = null
    @SerializedName("qtdFotoMin")
    var qtdFotoMin: Int? = null
}
