/*
 * Holds one visit record that Gson maps to and from JSON, with keys taken from the @SerializedName
 * names. It covers store, route, people, check-in and check-out times and justification fields.
 * init reads a JSON copy of such a record from a private SharedPreferences file and turns it back
 * into an object, never handing back null.
 */
package br.com.jalvetec.ambev.regras.model

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Efetividade : Serializable {
    /**
     * Name of the private preferences file that init opens.
     */
    private val PREFS_EFETIVIDADE: String = "prefs_efetividade"
    /**
     * Key in that file under which the record's JSON text is stored.
     */
    private val PREFS_DADOS_EFETIVIDADE: String = "prefs_efetividade_dados"

    @SerializedName("codVisita")
    var codVisita: Int? = null

    @SerializedName("desRede")
    var desRede: String? = null

    @SerializedName("desLocationId")
    var desLocationId: String? = null

    @SerializedName("codRoteiro")
    var codRoteiro: Int? = null

    @SerializedName("codBu")
    var codBu: Int? = null

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codLocationId")
    var codLocationId: Int? = null

    /**
     * The JSON key codPessoa fills codPromotor, and further down nomPessoa fills nomPromotor, so
     * JSON built elsewhere must use those keys.
     */
    @SerializedName("codPessoa")
    var codPromotor: Int? = null

    @SerializedName("justificativa")
    var justificativa: String? = null

    @SerializedName("codSupervisor")
    var codSupervisor: Int? = null

    @SerializedName("codCoordenador")
    var codCoordenador: Int? = null

    @SerializedName("nomFantasia")
    var nomFantasia: String? = null

    @SerializedName("nomPessoa")
    var nomPromotor: String? = null

    @SerializedName("nomSupervisor")
    var nomSupervisor: String? = null

    @SerializedName("nomCoordenador")
    var nomCoordenador: String? = null

    @SerializedName("desCidade")
    var desCidade: String? = null

    @SerializedName("flDiaAtual")
    var flDiaAtual: Int? = null

    @SerializedName("flJustificar")
    var flJustificar: Int? = null

    @SerializedName("distanciaCheckin")
    var distanciaCheckin: String? = null

    @SerializedName("tempoVisita")
    var tempoVisita: String? = null

    @SerializedName("flStatus")
    var flStatus: Int? = null

    var codJustificativa: Int? = null

    var observacaoJustificativa: String? = null

    var status: Int? = null

    var qtdDias: Int? = null

    var crm: String? = null

    var foto: String? = null

    var nomMedico: String? = null

    @SerializedName("horaCheckin")
    var horaCheckin: String? = null

    @SerializedName("horaCheckout")
    var horaCheckout: String? = null

    @SerializedName("dataVisita")
    var dataVisita: String? = null

    @SerializedName("dataTransmissao")
    var dataTransmissao: String? = null

    @SerializedName("versao")
    var versao: String? = null

    @SerializedName("endereco")
    var endereco: String? = null

    @SerializedName("telefone")
    var telefone: String? = null

    @SerializedName("usuarioCoordenador")
    var usuarioCoordenador: String? = null

    @Throws(Exception::class)
    fun init(context: Context): Efetividade {
        //Instânciação.
        val p = context.getSharedPreferences(PREFS_EFETIVIDADE, Context.MODE_PRIVATE)

        val efetividadePrefs = p.getString(PREFS_DADOS_EFETIVIDADE, "")
        // When the parse gives null, the elvis below returns a new instance with every field null.
        val efetividade = Gson().fromJson(efetividadePrefs, Efetividade::class.java)

        // return
        return efetividade ?: Efetividade()
    }
}
