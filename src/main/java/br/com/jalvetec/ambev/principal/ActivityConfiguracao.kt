/*
 * Shows and edits the stored user's profile. controles fills the views from Login().retornar and
 * sends both buttons' clicks to onClick. The photo button opens the camera with request code 1,
 * and onActivityResult keeps the result in mFoto. Save copies the password and any new photo into
 * the login and passes it to TaskConfiguracao, and onRetorno shows success or failure. Home and
 * back both lead to ActivityPrincipal.
 */
package br.com.jalvetec.ambev.principal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.tasks.TaskConfiguracao

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.layout_configuracao.*

import java.io.File

/**
 * Activity que irá mostrar tela de configuração do Usuário
 */
class ActivityConfiguracao : AppCompatProjeto() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_configuracao)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this,this.javaClass, e, true)
        }
    }

    private fun controles() {

        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.configuracao)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val login = Login().retornar(this)
        if (login != null) {
            configuracao_nome.text = login.nomPessoa
            configuracao_telefone.text = login.telefone
            configuracao_email.text = login.email
            configuracao_usuario.text = login.usuario
            configuracao_endereco_cidade.text = login.endereco + ", " + login.cidade
            edt_senha.setText(login.senha)
            // The photo is drawn only when a non-empty path is stored, so fotoPerfil!! cannot be
            // null here.
            if (!login.fotoPerfil.isNullOrEmpty()) {
                Util.mostraImagemUsuario(this, findViewById<CircleImageView>(R.id.img_usuario), login.fotoPerfil!!, login.codPessoa)
            }

        }

        fab_edt_foto.setOnClickListener(this)
        fab_salvar.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // The login is read again on each click; when it is null, neither button acts, though save
        // still runs the password check.
        val login = Login().retornar(this)
        if (v === fab_edt_foto) {
            if (login != null) {
                Util.abrirCameraNova(this, 1)
            }
        } else if (v === fab_salvar) {
            // Stops the save when edt_senha fails the length check with 4, before the login is
            // touched.
            if (!Util.validaEditTextTamanho(edt_senha, v!!.context, 4)) return
            if (login != null) {
                login.senha = edt_senha.text.toString()
                // Only a photo taken on this screen replaces the stored one and sets modificado to
                // 1; e.g. with mFoto empty, fotoPerfil is kept and modificado is 0.
                login.fotoPerfil = if (mFoto.isNotEmpty()) mFoto else login.fotoPerfil
                login.modificado = if (mFoto.isNotEmpty()) 1 else 0
                val webConfiguracao = TaskConfiguracao(this)
                webConfiguracao.execute(login)
            }
        }
    }

    /**
     * Path of the newest accepted profile photo; empty until the camera returns a file.
     */
    private var mFoto = ""
    /**
     * Copy of mFoto made after each accepted photo, used to restore it when the camera is
     * cancelled.
     */
    private var mFotoTemp = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // Each !! here throws on a missing login, intent, extras or path, and the catch
                // below only logs it.
                val login = Login().retornar(this)!!
                val extras = data!!.extras
                val fotoTemp = File(extras!!.getString("arquivo")!!)
                if (fotoTemp.isFile) {
                    val result = Uri.fromFile(File(extras.getString("arquivo")!!))
                    // The temporary camera file becomes this person's profile photo path and is
                    // deleted once that path is known.
                    mFoto = Util.retornaCaminhoFotoURINew(result, login.codPessoa!!,"Foto_Perfil", this)!!
                    fotoTemp.delete()
                    Util.mostraImagem(img_usuario, mFoto)
                    mFotoTemp = mFoto
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                // mFotoTemp equals mFoto after every success, so a cancel keeps the last accepted
                // photo.
                mFoto = mFotoTemp
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this,this.javaClass, e, true)
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        try {
            // True shows a green success snackbar; false shows the message in an alert, with its
            // HTML turned into plain text.
            if (aBoolean) {
                Util.mensagemSnack(findViewById<View>(R.id.mcoord) as CoordinatorLayout, resources.getString(R.string.configuracao_alerta_atualizacao), R.color.verde, 0)
            } else {
                Alerta.show(this, getString(R.string.msg_atencao), Html.fromHtml(mensagem).toString(), true)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this,this.javaClass, e, true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes to ActivityPrincipal just as back does, then still returns super's result.
            android.R.id.home ->
                SendIntent
                        .with()
                        .mClassFrom(this)
                        .mClassTo(ActivityPrincipal::class.java)
                        .mType(R.integer.slide_from_left)
                        .go()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        SendIntent
                .with()
                .mClassFrom(this)
                .mClassTo(ActivityPrincipal::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }
}
