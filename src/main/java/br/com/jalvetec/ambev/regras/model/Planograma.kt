/*
 * Models a planogram question for a store and paints its list row. get_texto colors the first view
 * by status, writes the bold, status-colored description into the second, and shows a yes/no badge
 * in the third only when status is above zero. Callers must pass at least three views, and the
 * last two must be TextViews.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

import br.com.jalvetec.ambev.R

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Planograma : Serializable{
    @SerializedName("codPlanograma")var codPlanograma:Int? = null
    @SerializedName("desPlanograma")var desPlanograma:String? = null
    @SerializedName("textoPerguntaMobile")var textoPerguntaMobile:String? = null
    @SerializedName("codLoja")var codLoja:Int? = null

    var flresposta:Int? = null
    var status:Int? = null


    fun get_texto(context: Context,vararg view: View){
        var cor = ""
        // Text color and background follow different rules: any status other than 0 or 1 gets
        // green text, but only status 2 gets a green background; for other values the background
        // is left unchanged.
        if (status == 0) {
            cor = context.resources.getString(R.string.chamado_vermelho)
        } else if (status == 1) {
            cor = context.resources.getString(R.string.chamado_amarelo)
        } else {
            cor = context.resources.getString(R.string.chamado_verde)
        }

        if (status == 0) {
            view[0].setBackgroundColor(context.resources.getColor(R.color.vermelho))
        } else if (status == 1) {
            view[0].setBackgroundColor(context.resources.getColor(R.color.amarelo))
        } else if (status == 2) {
            view[0].setBackgroundColor(context.resources.getColor(R.color.verde))
        }

        val texto_1 = view[1] as TextView
        val texto_2 = view[2] as TextView

        var observacao = String.format("<b><font color='" + cor + "'>%s</font><b/>", desPlanograma)
        texto_1.text = HtmlCompat.fromHtml(observacao, HtmlCompat.FROM_HTML_MODE_COMPACT)
        texto_2.visibility = View.GONE

        // A null status gets through the checks above but throws here.
        if (status!! > 0) {
            texto_2.visibility = View.VISIBLE
            // Only flresposta 1 counts as yes; null or any other value shows NÃO on a red badge.
            texto_2.text = if (flresposta != null && flresposta == 1) "SIM" else "N\u00c3O"
            texto_2.background = if (flresposta != null && flresposta == 1) context.resources.getDrawable(R.drawable.round_text_verde) else context.resources.getDrawable(R.drawable.round_text_vermelho)
        }
    }
}
