/*
 * Shows the message thread of one service request, received as a serialized AtendimentoChamado in
 * the launching intent, and lets the user attach a file and send a new message. Messages are read
 * from the local SQLite database into `lista`, the same list object the RecyclerView adapter
 * holds, so every reload clears and refills it in place before notifying the adapter. After each
 * load, onRetorno(Boolean, String) starts TaskEnviaAtendimentoLido when some other person's
 * message is unread, and onRetorno_2 marks the rows read locally. gravar builds one detail, makes
 * it the request's only list item and, after confirmation, runs TaskEnviaAtendimento; the
 * three-argument onRetorno then appends the returned details and resets the input. The chosen
 * attachment lives in mAnexo, where an empty string means none.
 */
package br.com.jalvetec.ambev.principal.chamado

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleChamadoDetalhe
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.AtendimentoChamadoDetalhe
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.webclient.tasks.TaskEnviaAtendimento
import br.com.jalvetec.ambev.util.webclient.tasks.TaskEnviaAtendimentoLido

import com.pnikosis.materialishprogress.ProgressWheel

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.layout_chamado_detalhe.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityChamadoDetalhe : AppCompatProjeto() {
    /**
     * Shared by reference with mRecycle, so it must be changed in place; assigning a new list here
     * would leave the adapter showing the old one.
     */
    var  lista : ArrayList<AtendimentoChamadoDetalhe> = ArrayList<AtendimentoChamadoDetalhe>()
    /**
     * Built during field initialisation, before onCreate, and wraps the same `lista` instance.
     */
    var mRecycle : RecycleChamadoDetalhe = RecycleChamadoDetalhe(this, lista)
    /**
     * Filled from the intent in controles; later code dereferences it with !!, so the screen needs
     * it to be present.
     */
    private var atendimento: AtendimentoChamado? = null
    /**
     * Path of the prepared attachment; onClick and gravar both test its length, with zero meaning
     * no attachment.
     */
    private var mAnexo: String = ""

    /**
     * Any exception during setup is logged through LogTrace instead of ending the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_chamado_detalhe)
        try{
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    /**
     * Wires the toolbar, the list and the click listeners first, then reads the request and starts
     * the first load, which needs `atendimento` already set.
     */
    private fun controles(){
        toolbar.setTitle(resources.getString(R.string.app_name))
        toolbar.setSubtitle(resources.getString(R.string.atendimento_detalhe))

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycle.setHasFixedSize(true)
        recycle.layoutManager = LinearLayoutManager(this)
        recycle.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recycle.adapter = mRecycle

        // The activity itself is the listener, so taps on both icons arrive in the onClick
        // override below.
        img_attach.setOnClickListener(this)
        img_send.setOnClickListener(this)

        // Expects a bundle under "bundle" holding the request under the key "atendimento".
        val bundle = intent.getBundleExtra("bundle")!!
        if (bundle != null) {
            atendimento = bundle.getSerializable("atendimento") as AtendimentoChamado
        }

        if (atendimento != null) {
            // The department names replace the app name and subtitle set at the top of this
            // method.
            supportActionBar!!.setTitle(atendimento!!.desDepartamento)
            supportActionBar!!.setSubtitle(atendimento!!.desTipoDepartamento)
        }

        onTask(atendimento!!.codAtendimento!!)
    }

    /**
     * Reloads the whole thread from the database rather than patching `lista`.
     */
    override fun onRetorno_3(aBoolean: Boolean, mensagem: String) {
        try {
            onTask(atendimento!!.codAtendimento!!)
        } catch (ex: java.lang.Exception) {
            LogTrace.logCatch(this, javaClass, ex, true)
        }
    }

    /**
     * Hides the not-found text while the spinner is shown, so both never appear together.
     */
    fun show() {
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        val mProgress: ProgressWheel = findViewById(R.id.mprogress)
        txtNotFound.visibility = View.GONE
        mProgress.visibility = View.VISIBLE
    }

    fun hide() {
        val mProgress: ProgressWheel = findViewById(R.id.mprogress)
        mProgress.visibility = View.GONE
    }

    /**
     * Called by onTask with whether any rows loaded; the not-found text is shown first and hidden
     * only on success, and on success the list scrolls toward its end.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        val txtNotFound: TextView = findViewById(R.id.txtnotfound)
        txtNotFound.visibility = View.VISIBLE
        if (aBoolean) {
            txtNotFound.visibility = View.GONE
            recycle.smoothScrollToPosition(lista.size)
        }
        val mLogin = Login().retornar(this)
        // unread messages sent by someone else are reported as read
        var mPermitido = false
        // Sets the flag only for rows with a non-null flLido of 0 written by someone else: with
        // login codPessoa 7, a row (flLido 0, codPessoa 5) sets it, (flLido 0, codPessoa 7) does
        // not, and null flLido is skipped.
        for (detalhe in lista) {
            if(!(detalhe.flLido==null) && detalhe.flLido?.toInt() == 0) {
                if (detalhe.codPessoa!!.toInt() != mLogin!!.codPessoa?.toInt()) {
                    mPermitido = true
                }
            }
        }

        if (mPermitido) {
            // One request per load for the whole thread, however many rows were unread.
            TaskEnviaAtendimentoLido(this).execute(atendimento!!.codAtendimento)
        }
        mRecycle!!.notifyDataSetChanged()
    }

    /**
     * On success the returned details are appended to `lista` without reloading, and the text box,
     * mAnexo and attach icon are reset; on failure the message is treated as HTML and shown as
     * plain text.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String, atendimento: AtendimentoChamado) {
        try {
            if (aBoolean) {
                lista.addAll(atendimento.mLista!!)
                edt_mensagem.text?.clear()
                mAnexo = ""
                img_attach.setImageDrawable(resources.getDrawable(R.mipmap.ic_attach))
                mRecycle!!.notifyDataSetChanged()
            } else {
                Alerta.show(this, resources.getString(R.string.msg_erro), Html.fromHtml(mensagem).toString(), false)
            }

        } catch (ex: java.lang.Exception) {
            LogTrace.logCatch(this, javaClass, ex, true)
        }
    }

    /**
     * Marks this request's messages as read for the logged-in person in the local database.
     */
    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        try {
            val con = SqliteDataBaseHelper.openDB(this)
            val mLogin = Login().retornar(this)
            AtendimentoDAOHelper(con).updateLido(mLogin!!.codPessoa, atendimento!!.codAtendimento)
            SqliteDataBaseHelper.closeDB(con)
        } catch (ex: java.lang.Exception) {
            LogTrace.logCatch(this, javaClass, ex, true)
        }
    }

    /**
     * Attach icon: with no attachment it opens the gallery with request code 1, which
     * onActivityResult matches; with one it offers removal or viewing; the send icon goes to
     * gravar.
     */
    override fun onClick(v: View?) {
        try {
            if (v === img_attach) {
                // A failed BlackListApp_Util check ends the click with no action.
                if (!BlackListApp_Util.validaBlackLIst(v!!.context)) {
                    return
                }
                if (mAnexo.length != 0) {
                    val arquivo = File(mAnexo)
                    if (arquivo.isFile) {
                        // Comparing constant states tells whether the icon shows a preview rather
                        // than the default attach image.
                        if (img_attach.drawable.constantState!! != v.context.resources.getDrawable(R.mipmap.ic_attach).constantState) {
                            val file = File(mAnexo).name
                            if(contains(Util.retonarNomeFoto(file))) {
                                // Documents get only a remove confirmation; other accepted types
                                // also get cancel and view buttons.
                                if (arrayListOf(".doc", ".docx", ".xls", ".xlsx", ".pdf").any { arquivo.name.endsWith(it) }) {
                                    Alerta.show(this, resources.getString(R.string.msg_excluir), resources.getString(R.string.msg_deseja_excluir), resources.getString(R.string.btn_excluir), DialogInterface.OnClickListener { dialog, which ->
                                        mAnexo = ""
                                        img_attach.setImageDrawable(resources.getDrawable(R.mipmap.ic_attach))
                                    }, false)
                                } else {
                                    Alerta.show(this, resources.getString(R.string.msg_excluir_visualizar), resources.getString(R.string.msg_o_que_deseja), resources.getString(R.string.btn_excluir), DialogInterface.OnClickListener { dialog, which ->
                                        mAnexo = ""
                                        img_attach.setImageDrawable(resources.getDrawable(R.mipmap.ic_attach))
                                    }, resources.getString(R.string.btn_cancelar), DialogInterface.OnClickListener { dialog, which ->
                                        dialog?.dismiss()
                                    },
                                            resources.getString(R.string.btn_visualizar), DialogInterface.OnClickListener { dialog, which ->
                                        try {
                                            // Viewing needs a BitmapDrawable; any other drawable
                                            // throws here and is logged by this inner catch.
                                            val drawable = img_attach.drawable as BitmapDrawable
                                            val bitmap1 = drawable.bitmap
                                            if (bitmap1 != null) {
                                                Util.showImageGallery(this, bitmap1, v)
                                            }
                                        } catch (ex: Exception) {
                                            LogTrace.logCatch(this, javaClass, ex, true)
                                        }
                                    }, false)
                                }
                            }
                        }
                    } else {
                        mAnexo = ""
                        img_attach.setImageDrawable(resources.getDrawable(R.mipmap.ic_attach))
                        // The attachment is reset first, and the exception is caught by the catch
                        // at the end of onClick, so the message is only logged.
                        throw RuntimeException(v.context.resources.getString(R.string.atendimento_nao_e_arquivo))
                    }
                } else {
                    Util.abrirGaleria(this, 1)
                }
            } else if (v === img_send) {
                gravar()
            }
        } catch (ex: java.lang.Exception) {
            LogTrace.logCatch(this, javaClass, ex, true)
        }
    }

    /**
     * Only handles RESULT_OK for request code 1, the gallery request started in onClick.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    val bundle = data!!.extras
                    val caminho = bundle!!.getString("arquivo")!!
                    val arquivo = File(caminho)
                    val tamanhoImagem = 0
                    if (arquivo.isFile) {
                        // The picked path arrives under the extras key "arquivo" and is passed to
                        // Util.retornaCaminhoFotoURINew with the label "Foto_Chamado"; the
                        // returned path becomes mAnexo.
                        val destino = Util.retornaCaminhoFotoURINew(Uri.fromFile(File(caminho)), tamanhoImagem, "Foto_Chamado", this)
                        mAnexo = destino!!
                        // The picked file is deleted once a destination path is returned, so only
                        // that path is kept.
                        arquivo.delete()
                        Util.mostraImagem(img_attach, mAnexo)
                    }
                } catch (ex: Exception) {
                    LogTrace.logCatch(this, javaClass, ex, true)
                    // Any failure leaves no attachment selected.
                    mAnexo = ""
                }

            }
        }
    }

    /**
     * Matches substrings, not endings: "a.jpg.bak" returns true because it contains ".jpg", while
     * "a.txt" returns false.
     */
    fun contains(valor: String): Boolean {
        val listExt =  arrayOf(".docx",".doc",".xlsx",".xls",".jpeg",".jpg",".png",".pdf")
        var retorno = false
        for (ext in listExt) {
            if (valor.contains(ext)) {
                retorno = true
                break
            }
        }
        return retorno
    }

    /**
     * Both the database read and the list updates run inside uiThread; the finally block makes
     * sure the spinner is hidden and onRetorno is called even when the read throws.
     */
    private fun onTask(codAtendimento: Long) {
        doAsync {
            uiThread {
                var mCarregado  = false
                show()
                // Clearing and notifying before the read removes stale rows if the read fails.
                lista.clear()
                mRecycle!!.notifyDataSetChanged()
                try {
                    mCarregado = false

                    val con = SqliteDataBaseHelper.openDB(this@ActivityChamadoDetalhe)
                    lista.addAll(AtendimentoDAOHelper(con).select(codAtendimento))
                    SqliteDataBaseHelper.closeDB(con)

                    // An empty result counts as not loaded, so onRetorno keeps the not-found text
                    // visible.
                    if (!lista.isEmpty()) {
                        mCarregado  = (true)
                    }

                } catch (ex: java.lang.Exception) {
                     mCarregado  = false
                    LogTrace.logCatch(this@ActivityChamadoDetalhe, javaClass, ex, false)
                } finally {
                    hide()
                    onRetorno(mCarregado, "")
                }
            }
            }
    }

    /**
     * Runs only when Util.validaEditTextTamanho accepts the text box with the argument 10.
     */
    private fun gravar() {
        if(Util.validaEditTextTamanho(edt_mensagem, this, 10)) {
            var destino = ""
            if (mAnexo.length != 0) {
                destino = mAnexo
            }
            val mLogin = Login().retornar(this)
            // The current time is formatted with SQL_3, parsed and reformatted, then turned into a
            // Long through SQL_8; toLong throws if that text is not numeric.
            val dataSQL = FormataData.retornaDataFormat(FormataData.SQL_3)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val dataParse = sdf.parse(dataSQL) as Date
            val data = sdf.format(dataParse)
            // the detail code is built from the current timestamp
            val codDetalhe =  FormataData.get(FormataData.getCalendar(data, FormataData.SQL_3), FormataData.SQL_8).toLong()
            val detalhe = AtendimentoChamadoDetalhe()
            detalhe.codAtendimentoDetalhe = codDetalhe
            detalhe.codAtendimento = atendimento!!.codAtendimento
            detalhe.data = dataSQL
            val texto = edt_mensagem.text.toString()
            detalhe.descricao = texto.replace("/\\/", "")
            detalhe.anexo = destino
            // tipoAnexo is the text after the last dot: "/x/foto.jpg" gives "jpg", and a path with
            // no dot gives the whole path.
            val partes = destino.split(".")
            detalhe.tipoAnexo = if (destino.length != 0) partes[partes.size - 1] else ""
            detalhe.dataAnexo = if (destino.length != 0) Util.retornaDataFoto(destino) else ""
            detalhe.codPessoa = mLogin!!.codPessoa
            detalhe.nomPessoa = mLogin.nomPessoa
            // The new message is the user's own, so the unread check in onRetorno skips it.
            detalhe.flLido = 0
            val novaLista = ArrayList<AtendimentoChamadoDetalhe>()
            novaLista.add(detalhe)
            // The request carries only the new detail, so the send task transmits just this
            // message; the result callback later appends the returned list.
            atendimento!!.mLista = novaLista
            // Nothing is sent until the user confirms the dialog.
            Alerta.show(this, resources.getString(R.string.atendimento_abrir), resources.getString(R.string.transmissao_msg_envio), resources.getString(R.string.btn_sim), object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    try {
                        TaskEnviaAtendimento(this@ActivityChamadoDetalhe, null, 1).execute(atendimento)
                    } catch (ex: java.lang.Exception) {
                        LogTrace.logCatch(this@ActivityChamadoDetalhe, javaClass, ex, true)
                    }

                }
            }, false)
        }
    }

    /**
     * Up opens ActivityChamado with the slide-from-left transition and still returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.getItemId()) {
            android.R.id.home -> {
                SendIntent
                        .with()
                        .mClassFrom(this)
                        .mClassTo(ActivityChamado::class.java)
                        .mType(R.integer.slide_from_left)
                        .go()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Back uses the same navigation as Up and does not call super.onBackPressed().
     */
    override fun onBackPressed() {
            SendIntent
                    .with()
                    .mClassFrom(this)
                    .mClassTo(ActivityChamado::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()
    }
}
