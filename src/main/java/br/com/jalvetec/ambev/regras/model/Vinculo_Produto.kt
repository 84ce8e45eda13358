/*
 * Links a SKU to a store with stock, price and low-volume flags decoded from JSON.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Vinculo_Produto : Serializable {

    @SerializedName("codSku")
    var codSku: Int? = null
    @SerializedName("codLoja")
    var codLoja: Int? = null
    @SerializedName("flEstoque")
    var flEstoque: Int? = null
    @SerializedName("flPreco")
    var flPreco: Int? = null
    @SerializedName("flBaixoVolume")
    var flBaixoVolume: Int? = null
    /**
     * Minimum and maximum prices are kept as strings, so callers must parse them before comparing.
     */
    @SerializedName("precoMinimo")
    var precoMinimo: String? = null
    @SerializedName("precoMaximo")
    var precoMaximo: String? = null

}
