/*
 * Maps one department entry from JSON through Gson; every field is nullable with a null default,
 * so any key missing from the payload stays null.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Departamento : Serializable {
    @SerializedName("codDepartamento")
    var codDepartamento: Int? = null
    @SerializedName("desDepartamento")
    var desDepartamento: String? = null
    @SerializedName("desTipoDepartamento")
    var desTipoDepartamento: String? = null
    @SerializedName("codTipoAtendimento")
    var codTipoAtendimento: Int? = null
    @SerializedName("flLoja")
    var flLoja: Int? = null
}
