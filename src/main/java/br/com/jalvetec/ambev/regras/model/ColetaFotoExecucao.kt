/*
 * Plain Serializable record of nullable fields; its two lists are bound by Gson to the uppercase
 * JSON keys in their annotations, while the other fields use their property names.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColetaFotoExecucao: Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var codLocal: Int? = null
    var desLocal: String? = null
    var codMarca: Int? = null
    var desMarca: String? = null
    var codTipo: Int? = null
    var desTipo: String? = null
    var flFotoEnviada: Int? = null
    var foto: String? = null
    var status: Int? = null

    //Propriedades de Serialização
    @SerializedName("COLETA_FOTO_EXECUCAO_FOTOS")
    var listafotos: ArrayList<ColetaFotoExecucaoFotos>? = null

    /**
     * Left null when the JSON lacks this key.
     */
    @SerializedName("COLETA_FOTO_EXECUCAO_MARCAS")
    var listaMarcas: ArrayList<CodeData>? = null
}
