/*
 * Serializable record of nullable fields with one nested photo list that Gson binds to the key
 * COLETA_OCORRENCIA_FOTO instead of the property name.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColetaOcorrencia: Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var codTipoOcorrencia: Int? = null
    var desTipoOcorrencia: String? = null
    var detalhe: String? = null

    //Propriedade Foto
    @SerializedName("COLETA_OCORRENCIA_FOTO")
    var listaFoto: ArrayList<ColetaOcorrenciaFotos>? = null
}
