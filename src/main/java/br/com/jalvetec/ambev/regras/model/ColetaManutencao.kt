/*
 * Serializable record of nullable fields; get_texto colours the first view by status and renders
 * an HTML label built from desTipoManutencao into the second view.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

import br.com.jalvetec.ambev.R

import java.io.Serializable

class ColetaManutencao : Serializable {
    var id: Int? = null
    var codPesquisa: Int? = null
    var codTipoManutencao: Int? = null
    var desTipoManutencao: String? = null
    var descricao: String? = null
    var foto: String? = null
    var flEnviado: Int? = null
    var status: Int? = null

    /**
     * Needs at least two views, the second a TextView, or the indexing or the cast throws.
     */
    fun get_texto(context: Context, vararg view: View) {
        var colorStatus = ""
        when (status) {
            // Null and any status other than 0 or 1 take the third colour string.
            0 -> colorStatus = context.getResources().getString(R.string.chamado_vermelho)
            1 -> colorStatus = context.getResources().getString(R.string.chamado_amarelo)
            else -> colorStatus = context.getResources().getString(R.string.chamado_verde)
        }

        // Only 0, 1 and 2 set a background; null or other values leave the view unchanged, unlike
        // the text colour above.
        when (status) {
            0 -> view[0].setBackgroundColor(context.resources.getColor(R.color.vermelho))
            1 -> view[0].setBackgroundColor(context.resources.getColor(R.color.amarelo))
            2 -> view[0].setBackgroundColor(context.resources.getColor(R.color.verde))
        }

        // A null desTipoManutencao renders as the literal text null.
        val strTipoManutencao: String = String.format("<b><font color='$colorStatus'>Tipo Manutenção: </font> %s</b>", "$desTipoManutencao")

        (view[1] as TextView).setText(
            HtmlCompat.fromHtml(
                    "" + strTipoManutencao,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
        )
    }

}
