/*
 * Serializable record of nullable fields; Gson uses the property names except for positivar.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColetaMaterial: Serializable {

    var id: Int? = null
    var codPesquisa: Int? = null
    var codTipoMaterial: Int? = null
    var desTipoMaterial: String? = null
    var codMaterial: Int? = null
    var desMaterial: String? = null
    var codMotivo: Int? = null
    var foto: String? = null
    var status: Int? = null

    /**
     * Gson maps this property to the JSON key flPositivar, so renaming the property does not
     * change the JSON.
     */
    @SerializedName("flPositivar")
    var positivar: Int? = null
}
