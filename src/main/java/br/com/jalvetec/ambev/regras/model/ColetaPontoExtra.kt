/*
 * Serializable record with two Gson-bound nested lists, photos and categories, stored under
 * uppercase JSON keys; get_string turns desTipoPontoExtra, qtdFrentes and desCategoria into a
 * small HTML snippet whose label colour follows status, and the caller renders it.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context

import br.com.jalvetec.ambev.R

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColetaPontoExtra: Serializable{

    var id: Int? = null
    var codPesquisa: Int? = null
    var codPontoExtraSev: Int? = null
    var codLoja: Int? = null
    var chavePeTi: String? = null
    var codTipoPontoExtra: Int? = null
    var desTipoPontoExtra: String? = null
    var qtdFrentes: Int? = null
    var codCategoria: Int? = null
    var desCategoria: String? = null
    var flRetorno: Int? = null
    var flColetaRealizada: Int? = null
    var codJustificativaPe: Int? = null
    var flPeExiste: Int? = null
    var status: Int? = null

    @SerializedName("COLETA_PONTO_EXTRA_FOTOS")
    var listafotos: java.util.ArrayList<ColetaPontoExtraFotos>? = null

    @SerializedName("COLETA_PONTO_EXTRA_CATEGORIA")
    var listacategoria: java.util.ArrayList<ColetaPontoExtraCategoria>? = null

    /**
     * Returns raw HTML text, not a rendered span; status 0 or 1 picks its own colour string, while
     * null or any other value takes the third.
     */
    fun get_string(context: Context): String {
        var colorStatus = ""
        when (status) {
            0 -> colorStatus = context.getResources().getString(R.string.chamado_vermelho)
            1 -> colorStatus = context.getResources().getString(R.string.chamado_amarelo)
            else -> colorStatus = context.getResources().getString(R.string.chamado_verde)
        }
        val strTipo = StringBuilder()
        // The Retorno line is prepended only when flRetorno is exactly 1; null or other values
        // omit it.
        if (flRetorno == 1) {
            strTipo.append(
                String.format(
                    "<small><b><font color='$colorStatus'>(%s)</font></b></small><br/>",
                    "Retorno"
                )
            )
        }
        // Example: status 1, flRetorno 0, type A, qtdFrentes 3 and category B yield three lines
        // joined by <br/>, each label using the status-1 colour; a null qtdFrentes or description
        // shows as null.
        strTipo.append(
            String.format(
                "<small><b><font color='$colorStatus'>Tipo:</font> %s</b></small>",
                desTipoPontoExtra
            )
        ).append(
            String.format(
                "<br/><small><b><font color='$colorStatus'>Qtd Frentes:</font> %s</b></small>",
                qtdFrentes.toString()
            )
        ).append(
            String.format(
                "<br/><small><b><font color='$colorStatus'>Categoria:</font> %s</b></small>",
                desCategoria
            )
        )

        return strTipo.toString()
    }
}
