/*
 * Holds one Biblioteca entry as Gson maps it from JSON; its category arrives both as a code and as
 * a description, and nomeArquivo names its file.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Biblioteca : Serializable{

    @SerializedName("desBiblioteca")
    var desBiblioteca: String? = null

    @SerializedName("codBiblioteca")
    var codBiblioteca: Int? = null

    @SerializedName("descricao")
    var descricao: String? = null

    @SerializedName("nomeArquivo")
    var nomeArquivo: String? = null

    @SerializedName("desBibliotecaCategoria")
    var desBibliotecaCategoria: String? = null

    @SerializedName("codBibliotecaCategoria")
    var codBibliotecaCategoria: Int? = null

    @SerializedName("codSubBu")
    var codSubBu: Int? = null

    @SerializedName("codPessoa")
    var codPessoa: Int? = null

    @SerializedName("flLido")
    var flLido: Int? = null

    /**
     * Unannotated, so by Gson's default the key is download_arquivo; the nested DownloadArquivo
     * stays null when that key is absent.
     */
    var download_arquivo: DownloadArquivo? = null
}
