/*
 * Serializable category-level record that nests its brand-level ColetaShareMarca entries in a
 * list.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColetaShareCategoria : Serializable {

    var id: Int? = null
    var codPesquisa: Int? = null
    var codCategoria: Int? = null
    var codLocal: Int? = null
    var quantidade: Int? = null

    /**
     * Gson reads and writes this list under the key COLETA_SHARE_MARCA, while the other fields
     * keep their property names.
     */
    @SerializedName("COLETA_SHARE_MARCA")
    var sharemarca : ArrayList<ColetaShareMarca>? = null


}
