package br.com.jalvetec.ambev.regras.model

import android.app.Activity
import android.content.Context
import android.content.Intent

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.ActivityLogin
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.regras.servicos.ServicosTracker
import br.com.jalvetec.ambev.util.SendIntent

import com.google.gson.Gson

import java.io.Serializable

/**
 * The signed-in user (a TB_Login row). The session is this object stored as JSON by Gson in
 * shared preferences, as Pesquisa and Roteiro do.
 */
class Login : Serializable {

    val PREFS_LOGIN = "prefs_login"
    val PREFS_LOGIN_DADOS = "prefs_login_dados"

    var codPessoa: Int? = null
    var nomPessoa: String? = null
    var codRota: Int? = null
    var desRota: String? = null
    var codBU: Int? = null
    var desBU: String? = null
    var codSubBU: Int? = null
    var desSubBU: String? = null
    var codPerfil: Int? = null
    var desPerfil: String? = null
    var telefone: String? = null
    var email: String? = null
    var fotoPerfil: String? = null
    var endereco: String? = null
    var cidade: String? = null
    var usuario: String? = null
    var senha: String? = null
    var nivel: Int? = null
    // 1 when the profile photo was changed on the configuration screen
    var modificado: Int? = null

    /**
     * The stored session, or null when nobody is signed in (Gson gives null for "").
     */
    fun retornar(context: Context): Login? {
        val prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE)
        val dados = prefs.getString(PREFS_LOGIN_DADOS, "")
        return Gson().fromJson(dados, Login::class.java)
    }

    /**
     * Stores login as the session. When redirecionar is true it opens the main screen, and context
     * must then be an Activity.
     */
    fun iniciar(context: Context, login: Login, redirecionar: Boolean) {
        val prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE)
        prefs.edit().putString(PREFS_LOGIN_DADOS, Gson().toJson(login)).apply()
        // The background sending (tracker, check-ins, configuration, ticket replies) runs with the session.
        context.startService(Intent(context, ServicosTracker::class.java))

        if (redirecionar) {
            SendIntent
                .with()
                .mClassFrom(context as Activity)
                .mClassTo(ActivityPrincipal::class.java)
                .mType(R.integer.slide_from_right)
                .go()
        }
    }

    /**
     * Ends the session: clears the login and the stored visit and survey. When redirecionar is
     * true it opens the login screen, and context must then be an Activity.
     */
    fun deslogar(context: Context, redirecionar: Boolean) {
        context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE).edit().clear().apply()
        Roteiro().deslogar(context)
        Pesquisa().deslogar(context, false)

        if (redirecionar) {
            SendIntent
                .with()
                .mClassFrom(context as Activity)
                .mClassTo(ActivityLogin::class.java)
                .mType(R.integer.slide_from_left)
                .go()
        }
    }
}
