/*
 * Describes a store form, with its type, flags, questions and collection state, and keeps the
 * current form as one JSON string in a private SharedPreferences file. iniciar and iniciar_ok
 * replace that string with a given form, and iniciar can then open another screen. retornar reads
 * the form back, and deslogar wipes the file and can return to ActivityListaFormulario. All four
 * share one file and key, so calling deslogar leaves retornar with no stored form.
 */
package br.com.jalvetec.ambev.regras.model

import android.app.Activity
import android.content.Context
import android.os.Bundle

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormulario
import br.com.jalvetec.ambev.util.SendIntent

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.lang.reflect.Type

class Formulario : Serializable {
    val PREFS_FORMULARIO: String = "prefs_formulario"
    val PREFS_FORMULARIO_DADOS: String = "prefs_formulario_dados"

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codTipoFormulario")
    var codTipoFormulario: Int? = null

    @SerializedName("desTipoFormulario")
    var desTipoFormulario: String? = null

    @SerializedName("codFormulario")
    var codFormulario: Int? = null

    @SerializedName("flMultiplasRespostas")
    var flMultiplasRespostas: Int? = null

    @SerializedName("desFormulario")
    var desFormulario: String? = null

    @SerializedName("flObrigatorio")
    var flObrigatorio: Int? = null

    var perguntas: ArrayList<Formulario_Perguntas>? = null

    var status: Int? = null

    var formulariosku: FormularioSku? = null

    var contadorColeta: Int? = null

    var idCabecalhoMultiplos: Int? = null

    var flEnviado: Int? = null

    /**
     * Gives null when the stored string yields no object; a malformed string makes Gson throw.
     */
    fun retornar(context: Context): Formulario? {
        //Instânciação.
        val sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE)
        val formularioPrefs = sp.getString(PREFS_FORMULARIO_DADOS, "")

        return Gson().fromJson(formularioPrefs, Formulario::class.java)
    }

    @Throws(Exception::class)
    fun iniciar(context: Context, formulario: Formulario, direcionar: Boolean,
                classeTo: Class<*>, classeFrom: Class<*>?) {
        //Instânciação.
        val sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE)
        var formularioPrefs = sp.getString(PREFS_FORMULARIO_DADOS, "")

        val rotaPesquisaPrefs = Gson().fromJson(formularioPrefs,
                Formulario::class.java)

        // Limpar dados anteriores.
        if (rotaPesquisaPrefs != null) {
            sp.edit().clear().apply()

        }
        // grava no prefs.
        val editor = sp.edit()
        formularioPrefs = Gson().toJson(formulario)

        editor.putString(PREFS_FORMULARIO_DADOS, formularioPrefs)
        editor.apply()

        /* Direcionar ou não  */
        if (direcionar) {
            // The source class goes into the Bundle under classfrom; context must be an Activity,
            // or the cast throws ClassCastException.
            val bundle = Bundle()
            bundle.putSerializable("classfrom", classeFrom)
            SendIntent.with()
                    .mClassFrom(context as Activity?)
                    .mClassTo(classeTo)
                    .mType(R.integer.slide_from_right)
                    .mBundle(bundle)
                    .go()
        }
    }

    @Throws(Exception::class)
    fun iniciar_ok(context: Context, formulario: Formulario, send: Boolean,
                classe: Class<*>?): Boolean {
        var send = send
        //Instânciação.
        val sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE)
        var formularioPrefs = sp.getString(PREFS_FORMULARIO_DADOS, "")

        // The stored JSON is parsed as Pesquisa here, only to decide whether to clear the file
        // first.
        val rotaPesquisaPrefs = Gson().fromJson<Pesquisa>(formularioPrefs,
                Pesquisa::class.java as Type)

        // Limpar dados anteriores.
        if (rotaPesquisaPrefs != null) {
            sp.edit().clear().apply()

        }
        // grava no prefs.
        val editor = sp.edit()
        formularioPrefs = Gson().toJson(formulario)

        editor.putString(PREFS_FORMULARIO_DADOS, formularioPrefs)
        editor.apply()

        // Returns true once the write is queued; a parse exception propagates instead.
        send = true

        return send
    }

    @Throws(Exception::class)
    fun deslogar(context: Context, redirecionar: Boolean) {
        // prefs.
        val sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE)
        // Clears the whole form file, so a later retornar finds no form.
        sp.edit().clear().apply()

        /* Redirecionar ou não. */
        if (redirecionar) {
            SendIntent.with()
                    .mClassFrom(context as Activity?)
                    .mClassTo(ActivityListaFormulario::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()
        }
    }
}
