/*
 * Login screen: it puts the installed version into a label and handles two controls. The login
 * button checks read permission and both fields. It then reads the stored app version and any
 * local collaborator matching the typed credentials. A stored version that differs from the
 * installed one forces a download dialog, and automatic date/time must be on. A local match starts
 * the session directly; otherwise TaskLogin runs. The reset icon deletes stored logins only when
 * no surveys are pending. onRetorno handles a success flag and a message, and every handler sends
 * exceptions to LogTrace.logCatch.
 */
package br.com.jalvetec.ambev.principal

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.download.ActivityDownload
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.CheckReadPermission
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.SupportBase
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.VersaoAppDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.TaskLogin

/**
 * The activity itself is the click listener for both controls, so clicks only work once controles
 * has registered it.
 */
class ActivityLogin : AppCompatProjeto() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login)
        try {
            // If controles throws, the error is logged instead of crashing onCreate, and any
            // listener not yet set stays missing.
            controles()
        } catch(e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    @Throws(Exception::class)
    fun controles() {
        // Swaps the _VERSAO placeholder in the label's layout text for the installed versionName.
        findViewById<TextView>(R.id.versao_app).text = findViewById<TextView>(R.id.versao_app).text.toString().replace("_VERSAO", java.lang.String.format("%s", SupportBase.getInfoApp(this).versionName))
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.resetar).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        try {
            // Clicks are routed by comparing the clicked view with each control found by id.
            if (v == findViewById<Button?>(R.id.btn_login)) {
                // Without read permission the click ends; the request dialog is shown only on API
                // 23 and up, where runtime permissions exist, so older devices just return.
                if (!CheckReadPermission.validaPermissao(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CheckReadPermission.show(this)
                    }
                    return
                }
                val editTextLogin = findViewById<EditText>(R.id.edt_login)
                // Fields are validated in order; the first failure ends the click before the
                // database is opened.
                if (!Util.validaEditText(editTextLogin, this))
                    return
                val editTextSenha = findViewById<EditText>(R.id.edt_senha)
                if (!Util.validaEditText(editTextSenha, this))
                    return
                // The connection is opened only after validation and closed right after the two
                // selects, before any dialog or network work.
                val db = SqliteDataBaseHelper.openDB(this)

                val login = findViewById<EditText>(R.id.edt_login).text.toString()
                val senha = findViewById<EditText>(R.id.edt_senha).text.toString()
                val versaoApp = VersaoAppDAOHelper(db).select()
                // Null means no locally stored collaborator matched these credentials.
                val colaborador = LoginDAOHelper(db).select(login, senha)

                SqliteDataBaseHelper.closeDB(db)
                val versaoInstalada = SupportBase.getInfoApp(this).versionName
                // A missing version record skips this check; otherwise the trimmed stored text
                // must equal versionName. A record with null versao throws at !!, and the outer
                // catch logs it.
                if (versaoApp != null && versaoApp.versao!!.toString().trim() != versaoInstalada) {
                    // Fills _PROJETO with app_name, _VERSAO with the stored version and _MENSAGEM
                    // with the description stripped of HTML; the button dismisses the dialog and
                    // opens ActivityDownload with a slide-from-right transition.
                    Alerta.showT(this, this.resources.getString(R.string.download_title).replace("_PROJETO", this.resources.getString(R.string.app_name)), this.resources.getString(R.string.download_descricao).replace("_VERSAO", versaoApp.versao!!).replace("_PROJETO", this.resources.getString(R.string.app_name)).replace("_MENSAGEM", Html.fromHtml(versaoApp.descricao!!).toString()), this.resources.getString(R.string.btn_instalar), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        SendIntent.with()
                                .mClassFrom(this)
                                .mClassTo(ActivityDownload::class.java)
                                .mType(R.integer.slide_from_right)
                                .go()
                    }, false)
                    // Returning here means no login is attempted while the versions differ.
                    return
                }

                if (!Util.dataHoraAutomaticas(this)) {
                    return
                }

                // A local match starts the session without TaskLogin; otherwise TaskLogin receives
                // login then senha.
                if (colaborador != null) {
                    Login().iniciar(this, colaborador, true)
                } else {
                    TaskLogin(this).execute(login, senha)
                }
            } else if (v == findViewById<ImageView?>(R.id.resetar)) {
                if (!CheckReadPermission.validaPermissao(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CheckReadPermission.show(this)
                    }
                    return
                }

                // Only reset requires the blacklist check; login does not run it.
                if(!BlackListApp_Util.validaBlackLIst(this)) {
                    return
                }

                if (!Util.dataHoraAutomaticas(this)) {
                    return
                }

                val db = br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper.openDB(this)

                // True means surveys are still waiting to be sent, so reset is refused with a
                // warning.
                val pendentes = PesquisaDAOHelper(db).select_pendentes_envio()
                br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper.closeDB(db)

                if(pendentes){
                    Alerta.show(this, this.resources.getString(R.string.msg_atencao), this.resources.getString(R.string.msg_pesquisa_pendente), false)
                }else{
                    // Nothing is deleted unless the user confirms with the yes button.
                    Alerta.show(this, this.resources.getString(R.string.msg_resetar), this.resources.getString(R.string.login_msg_reset), this.resources.getString(R.string.btn_sim), DialogInterface.OnClickListener { dialog, which ->
                        try {
                            // Runs later on button press, so it opens its own connection and has
                            // its own catch; the outer try no longer covers it.
                            val dbgeral = br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper.openDB(v!!.context)
                            LoginDAOHelper(dbgeral).deletarTudo()
                            br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper.closeDB(dbgeral)
                            // On success, shows a green snackbar in the mcoord view.
                            Util.mensagemSnack(findViewById(R.id.mcoord), this.resources.getString(R.string.login_msg_reset_ok), R.color.verde, 0)
                        } catch (e: Exception) {
                            LogTrace.logCatch(this, javaClass, e, true)
                        }
                    }, false)
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    /**
     * On true, re-reads the version record and the stored collaborator, this time with a select
     * that takes no credentials, then either forces the download dialog or starts the session. On
     * false, it shows the message with HTML stripped.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        try {
            if (aBoolean) {
                val db = SqliteDataBaseHelper.openDB(this)
                val login = findViewById<EditText>(R.id.edt_login).text.toString()
                val senha = findViewById<EditText>(R.id.edt_senha).text.toString()
                // Both selects use !!, so a missing record throws and is logged instead of
                // starting a session.
                val versaoApp = VersaoAppDAOHelper(db).select()!!
                val colaborador = LoginDAOHelper(db).select()!!

                SqliteDataBaseHelper.closeDB(db)
                val versaoInstalada = br.com.jalvetec.ambev.util.SupportBase.getInfoApp(this).versionName
                if (versaoApp != null && versaoApp.versao.toString().trim() != versaoInstalada) {
                    Alerta.showT(this, this.resources.getString(br.com.jalvetec.ambev.R.string.download_title).replace("_PROJETO", this.resources.getString(br.com.jalvetec.ambev.R.string.app_name)), this.resources.getString(br.com.jalvetec.ambev.R.string.download_descricao).replace("_VERSAO", versaoApp.versao!!).replace("_PROJETO", this.resources.getString(br.com.jalvetec.ambev.R.string.app_name)).replace("_MENSAGEM", Html.fromHtml(versaoApp.descricao!!).toString()), this.resources.getString(br.com.jalvetec.ambev.R.string.btn_instalar), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        SendIntent.with()
                                .mClassFrom(this)
                                .mClassTo(br.com.jalvetec.ambev.download.ActivityDownload::class.java)
                                .mType(br.com.jalvetec.ambev.R.integer.slide_from_right)
                                .go()
                    }, false)
                    return
                }
                Login().iniciar(this, colaborador, true)
            } else {
                br.com.jalvetec.ambev.util.Alerta.show(this, this.resources.getString(br.com.jalvetec.ambev.R.string.msg_atencao), Html.fromHtml(mensagem).toString(), true)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }
}
