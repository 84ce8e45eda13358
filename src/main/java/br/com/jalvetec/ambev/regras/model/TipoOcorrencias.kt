/*
 * Occurrence type decoded from JSON, with its code, description, a photo flag and minimum and
 * maximum photo counts.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TipoOcorrencias : Serializable {
    @SerializedName("codOcorrencia")
    var codOcorrencia: Int? = null
    @SerializedName("desOcorrencia")
    var desOcorrencia: String? = null

    @SerializedName("qtdMinFoto")
    var qtdMinFoto: Int? = null
    @SerializedName("qtdMaxFoto")
    var qtdMaxFoto: Int? = null
    @SerializedName("flFoto")
    var flFoto: Int? = null
}
