/*
 * Holds one product entry that Gson fills from JSON and renders it as list-row text, with nivel
 * choosing which description shows and status choosing the colour. get_title and get_sub_title
 * only read fields and string resources. get_texto also paints view[0], hides or shows view[2] and
 * loads an image into view[1], so its views must be passed in that order.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context
import android.view.View
import android.widget.ImageView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Produto : Serializable{

    /**
     * Gson maps this by its field name. Java serialization also writes it, so Vinculo_Produto must
     * be Serializable.
     */
    var  vinculo: Vinculo_Produto? = null

    @SerializedName("urlProduto"            ) var  urlProduto           : String? = null
    @SerializedName("ordem"                 ) var  ordem                : Int?    = null
    @SerializedName("codSku"                ) var  codSku               : Int?    = null
    @SerializedName("codSubCategoria"       ) var  codSubCategoria      : Int?    = null
    @SerializedName("desSku"                ) var  desSku               : String? = null
    @SerializedName("codCategoria"          ) var  codCategoria         : Int?    = null
    @SerializedName("desCategoria"          ) var  desCategoria         : String? = null
    @SerializedName("codMarca"              ) var  codMarca             : Int?    = null
    @SerializedName("desMarca"              ) var  desMarca             : String? = null
    @SerializedName("codSubBu"              ) var  codSubBu             : Int?    = null
    @SerializedName("desSubCategoria"       ) var  desSubCategoria      : String? = null
    @SerializedName("flConcorrente"         ) var  flConcorrente        : Int?    = null
    @SerializedName("ordemShareCategoria"   ) var  ordemShareCategoria  : Int?    = null
    @SerializedName("precoSugerido"         ) var  precoSugerido        : String? = null
    /**
     * These have no annotation, so Gson matches them by field name; nivel and status decide every
     * branch in the methods below.
     */
    var  nivel            : Int? = null
    var  isSelected       : Boolean = false;
    var status : Int? = null;

    /**
     * String.format turns a null description into the text "null", and a null or unmatched nivel
     * returns an empty string.
     */
    fun get_title(context: Context) : String{
        when(this.nivel){

            0->{
                return String.format("%s", context.resources.getString(R.string.produto_linha))

            }

            1->{
                return String.format("%s", this.desCategoria)

            }

            2->{
                return String.format("%s", this.desSubCategoria)

            }
        }
        return "";
    }

    /**
     * Level 0 and any unmatched nivel both return an empty string, so only levels 1 and 2 get a
     * subtitle.
     */
    fun get_sub_title(context: Context): String{
        when(this.nivel){

            0->{
                return String.format("%s", "")
            }

            1->{
                return String.format("%s", context.resources.getString(R.string.produto_subcategoria))

            }

            2->{
                return String.format("%s", context.resources.getString(R.string.produto_sku))

            }
        }
        return "";

    }


    /**
     * The views are indexed directly, so each index a branch reaches must exist in the call or it
     * throws.
     */
    fun get_texto(context: Context, vararg view: View): String{

        val result = StringBuilder()
        // Green stays for status 2, null or any other value; for example, status 0 switches the
        // text to the red resource.
        var cor = context.resources.getString(R.string.chamado_verde)


        when(this.status){

            0->{
                cor = context.resources.getString(R.string.chamado_vermelho)

            }

            1->{

                cor = context.resources.getString(R.string.chamado_amarelo)

            }

        }


        // This is a separate when, so a status outside 0 to 2 leaves view[0] with the background
        // it already had.
        when(this.status){

            0->{
                view[0].setBackgroundColor(context.resources.getColor(R.color.vermelho))

            }

            1->{
                view[0].setBackgroundColor(context.resources.getColor(R.color.amarelo))

            }

            2->{
                view[0].setBackgroundColor(context.resources.getColor(R.color.verde))

            }

        }



        when(this.nivel){

            0->{

                val adicionar_texto = String.format("<b><font color='"+cor+"'>%s</font><b/>",this.desCategoria)
                result.append(adicionar_texto)

                // Levels 0 and 1 hide view[2]. Level 2 only shows it, and only after an image load
                // starts, so otherwise its visibility is left unchanged.
                view[2].visibility = View.GONE
            }

            1->{

                val adicionar_texto = String.format("<b><font color='"+cor+"'>%s</font><b/>",this.desSubCategoria)
                result.append(adicionar_texto)
                view[2].visibility = View.GONE
            }

            2->{

                val adicionar_texto = String.format("<b><font color='"+cor+"'>%s</font><b/>",this.desSku)
                result.append(adicionar_texto)

                if (this.flConcorrente == 1){
                    result.append("<br/><font color='red'><small>Concorrente</small></font>")
                }

                // The URL must be longer than five characters: a five-character value such as
                // "a.png" fails the test and no image loads.
                if (!this.urlProduto.isNullOrEmpty() && this.urlProduto!!.length >  5){
                    CarregaImagemDaUrl.carregaImagen_url(context, view[1] as ImageView, this.urlProduto!!)
                    view[2].visibility = View.VISIBLE
                }

            }
        }
        return result.toString()
    }







}
