/*
 * Holds one share entry decoded from JSON, with category, location, store and brand codes and
 * names, and turns it into display text for a list row and a screen header. The nivel field picks
 * which name each method shows, so a caller sets nivel, and status if colouring is wanted, before
 * calling get_string, get_title or get_sub_title.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context
import android.view.View
import br.com.jalvetec.ambev.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Share : Serializable {


    @SerializedName("codCategoria")
    var codCategoria: Int? = null
    @SerializedName("codLocal")
    var codLocal: Int? = null
    @SerializedName("codLoja")
    var codLoja: Int? = null
    @SerializedName("codMarca")
    var codMarca: Int? = null
    @SerializedName("desCategoria")
    var desCategoria: String? = null
    @SerializedName("desLocal")
    var desLocal: String? = null
    @SerializedName("desMarca")
    var desMarca: String? = null

    var status: Int? = null
    /**
     * Levels 0, 1 and 2 select the shown description; null takes get_string's else branch
     * (desMarca) and gives empty titles.
     */
    var nivel: Int? = null

    var sharemarca : ColetaShareMarca? = null
    var sharecategoria : ColetaShareCategoria? = null


    /**
     * At least one view must be passed when status is 0, 1 or 2, since view[0] is read then; any
     * other status leaves the view untouched.
     */
    fun get_string(context: Context, vararg view : View) : String {


        // Colours the first view by status: 0 red, 1 yellow, 2 green
        when(status) {
            0 -> view[0].setBackgroundColor(context.resources.getColor(R.color.vermelho))
            1 -> view[0].setBackgroundColor(context.resources.getColor(R.color.amarelo))
            2 -> view[0].setBackgroundColor(context.resources.getColor(R.color.verde))
        }

        val sb = StringBuilder()
        when(nivel){
            0 -> sb.append(java.lang.String.format("%s", this.desCategoria))
            1 -> sb.append(java.lang.String.format("%s", this.desLocal))
            else -> sb.append(java.lang.String.format("%s", this.desMarca))
        }

        return sb.toString()

    }


    fun get_title(context: Context) : String {
        when(nivel){
            0 -> return java.lang.String.format("%s", context.resources.getString(R.string.app_name))
            1 -> return java.lang.String.format("%s", this.desCategoria)
            2 -> return java.lang.String.format("%s", this.desMarca)
        }
        // Reached when nivel is null or above 2, so the title is empty.
        return ""
    }
    fun get_sub_title(context: Context): String {

        when(nivel){
            0 -> return java.lang.String.format("%s", context.resources.getString(R.string.coleta_share_familia))
            1 -> return java.lang.String.format("%s", context.resources.getString(R.string.coleta_share_marca))
        }

        return ""
    }
}
