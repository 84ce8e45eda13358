package br.com.jalvetec.ambev.regras.model

import android.content.Context

import com.google.gson.Gson

import java.io.Serializable

/**
 * One button of the collection menu, built by Roteiro.menuroteiro. The last menu may be kept as
 * JSON in shared preferences, like Roteiro and Pesquisa.
 */
class MenuColeta : Serializable {

    val PREFS_MENU_COLETA = "prefs_menu_coleta"
    val PREFS_MENU_COLETA_DADOS = "prefs_menu_coleta_dados"

    var id: Int? = null
    var idPai: Int? = null
    var indicador: String? = null
    var obrigatorio: Boolean? = null
    var coleta_ok: Boolean? = null
    var width: Int? = null
    var height: Int? = null
    var cor_normal: Int? = null
    var img_normal: Int? = null
    var img_ok: Int? = null
    var class_to: Class<*>? = null

    /**
     * The stored entry, or null when nothing is stored.
     */
    fun retornar(context: Context): MenuColeta? {
        val prefs = context.getSharedPreferences(PREFS_MENU_COLETA, Context.MODE_PRIVATE)
        return Gson().fromJson(prefs.getString(PREFS_MENU_COLETA_DADOS, ""), MenuColeta::class.java)
    }

    /**
     * Clears the stored entry.
     */
    fun deslogar(context: Context) {
        context.getSharedPreferences(PREFS_MENU_COLETA, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
