/*
 * Holds one survey visit as header fields plus one list per kind of collected data, each list
 * mapped by Gson to an upper-case JSON key. A single instance is kept as JSON under one key in a
 * private SharedPreferences file named by the two constants. iniciar overwrites that stored copy,
 * retornar reads it back, and deslogar wipes the file and can open the route screen.
 */
package br.com.jalvetec.ambev.regras.model

import android.app.Activity
import android.content.Context

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.ActivityRoteiro
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.ColetaEstoque
import br.com.jalvetec.ambev.regras.model.rx.ColetaSolicitacaoMpdv
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.SendIntent

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class Pesquisa : Serializable {

    /**
     * As instance fields rather than constants, these two names are also written into every JSON
     * copy Gson makes of the object.
     */
    val PREFS_PESQUISA = "prefs_pesquisa"
    val PREFS_PESQUISA_DADOS = "prefs_dados_pesquisa"

    var id: Int? = null
    var data: String? = null
    var dataHoraEnvio: String? = null
    var flTemOcorrencia: Int? = null
    var codRoteiro:Int? = null
    var codRota:Int? = null
    var codLoja:Int? = null
    var flPesquisaEnviada:Int? = null
    var foto:String? = null
    var flFotoEnviada:Int? = null
    var nversao:String? = null
    var codPessoa:Int? = null
    var codBu:Int? = null
    var codSubBu:Int? = null

    /**
     * Annotated lists use the given key in JSON; the unannotated fields above keep their Kotlin
     * names as keys.
     */
    @SerializedName("BLACKLIST_APP") var listablacklist:ArrayList<BlackListApp>? = null
    @SerializedName("COLETA_OCORRENCIA") var lista_ocorrencia:ArrayList<ColetaOcorrencia>? = null
    @SerializedName("COLETA_SHARE_CATEGORIA") var listacoletasharecategoriamarca:ArrayList<ColetaShareCategoria>? = null
    @SerializedName("COLETA_MATERIAL") var listacoletamaterial:ArrayList<ColetaMaterial>? = null
    @SerializedName("COLETA_PONTO_EXTRA") var lista_ponto_extra:ArrayList<ColetaPontoExtra>? = null
    @SerializedName("COLETA_PRODUTO") var lista_produto:ArrayList<ColetaProduto>? = null
    @SerializedName("COLETA_PRODUTO_PRECIFICADO") var lista_produto_precificado:ArrayList<ColetaProdutoPrecificado>? = null
    @SerializedName("COLETA_ESTOQUE") var lista_estoque: ArrayList<ColetaEstoque>? = null
    @SerializedName("COLETA_SHARE") var listacoletashare:ArrayList<ColetaShare>? = null
    @SerializedName("FOTO_ROTEIRO") var listaroteiro:ArrayList<Roteiro>? = null
    @SerializedName("COLETA_CAMPANHA_MPDV") var listacampanhampdv:ArrayList<ColetaCampanhaMpdv>? = null
    @SerializedName("COLETA_SOLICITACAO_MPDV") var lista_solicitacao_mpdv: ArrayList<ColetaSolicitacaoMpdv>? = null
    @SerializedName("COLETA_PLANOGRAMA") var listaplanograma:ArrayList<ColetaPlanograma>? = null
    @SerializedName("COLETA_MANUTENCAO") var listamanutencao:ArrayList<ColetaManutencao>? = null
    @SerializedName("COLETA_MANUTENCAO_ORGANIZACAO") var listamanutencaoorganizacao:ArrayList<ColetaManutencaoOrganizacao>? = null
    @SerializedName("COLETA_FOTO_EXECUCAO") var listafotoexecucao:ArrayList<ColetaFotoExecucao>? = null
    @SerializedName("COLETA_DESAFIOS") var listadesafios:ArrayList<ColetaDesafio>? = null
    @SerializedName("CHECKINOUT") var listacheckinout:ArrayList<Check_In_Out>? = null
    @SerializedName("COLETA_FORMULARIO") var listaformulario:ArrayList<FormularioColetaCabecalho>? = null

    var flColetarEstoque: Int? = null
    var codJustificativa: Int? = null
    var desJustificativa: String? = null
    var codMotivoEstoque: Int? = null

    /**
     * Requires data to be set and to match the pattern below: a null throws at the non-null
     * assertion, and a mismatch makes parse throw. Parsing and then formatting again yields a
     * string in exactly that pattern, which FormataData then reads as SQL_2 and renders as
     * Completo.
     */
    fun get_data_formatada(): String {
        var resultado = ""

        // The fixed locale keeps parsing and formatting independent of the device locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA)
        val data_convertida = sdf.parse(this.data!!)

        val string_data_aux_2 = sdf.format(data_convertida)

        resultado = FormataData.get(FormataData.getCalendar(string_data_aux_2, FormataData.SQL_2), FormataData.Completo)

        return resultado
    }

    /**
     * Returns a new object decoded from the stored JSON, not this instance; when nothing is
     * stored, the empty default makes Gson return null.
     */
    fun retornar(context:Context): Pesquisa? {
        val prefs = context.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE)
        val dados = prefs.getString(PREFS_PESQUISA_DADOS, "")
        return Gson().fromJson(dados, Pesquisa::class.java)
    }

    /**
     * Existing data is cleared only when it decodes to a non-null object; stored text that is not
     * valid JSON for this class makes fromJson throw before anything is written.
     */
    fun iniciar(context: Context, pesquisa: Pesquisa) {
        val prefs = context.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE)
        val dadosLogin = Gson().fromJson(prefs.getString(PREFS_PESQUISA_DADOS, ""), Pesquisa::class.java)
        if(dadosLogin != null){
            prefs.edit().clear().apply()
        }
        // This edit is applied after the clear, so the file ends up holding only the passed survey
        // under the data key.
        val prefsEditor = prefs.edit()
        prefsEditor.putString(PREFS_PESQUISA_DADOS, Gson().toJson(pesquisa))
        prefsEditor.apply()
    }

    /**
     * Clears every entry in the survey file, not only the data key.
     */
    fun deslogar(context:Context, redirecionar:Boolean) {
        context.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE).edit().clear().apply()

        // Redirecting needs context to be an Activity; any other Context fails the cast.
        if(redirecionar) {
            SendIntent
                .with()
                .mClassFrom(context as Activity)
                .mClassTo(ActivityRoteiro::class.java)
                .mType(R.integer.slide_from_left)
                .go()
        }
    }
}
