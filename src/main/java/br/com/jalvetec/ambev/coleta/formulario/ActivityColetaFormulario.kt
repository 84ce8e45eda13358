/*
 * Runs a SQLite-backed form one question at a time: `formulario` holds the current question set,
 * and its first question decides the type (TEXT, SELECT or PHOTO) that every branch checks.
 * `chama_task` builds the question's view with `MontarPerguntas`, `onRetorno` adds it to
 * `c_formulario`, and `seImagem` finds an image that opens the camera or gallery. Pressing next
 * runs `valida` and then `gravar`, which saves answers by type and hands off to
 * `finalizaOuEncaminhaProximaPergunta`. That method reads `mUltima` and `mProximo`, which `gravar`
 * sets, to either close the form or load the next question. Pressing back loads the previous
 * question, and photo results come back through `onActivityResult`.
 */
package br.com.jalvetec.ambev.coleta.formulario

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.formulario.util.MontarPerguntas
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.CheckReadPermission
import br.com.jalvetec.ambev.util.DocumentoValido
import br.com.jalvetec.ambev.util.EnumTipo
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import java.io.File

import kotlinx.android.synthetic.main.layout_coleta_formulario.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityColetaFormulario : AppCompatProjeto() {

    /**
     * Replaced on each move forward or back; `lateinit`, so `controles` must assign it before any
     * handler reads it.
     */
    lateinit var formulario: Formulario
    /**
     * View built for the current question; `chama_task` removes it from `c_formulario` before
     * building the next one, so only one question is shown.
     */
    var pView: View? = null
    /**
     * Screen every exit path navigates to; set only when the intent carries a "bundle" extra with
     * "classfrom".
     */
    private var mClasseFrom: Class<*>? = null
    /**
     * Path of the last stored photo; on a cancelled camera or gallery result it is restored from
     * `mFotoTemp`.
     */
    private var mFoto = ""
    private var mFotoTemp = ""
    /**
     * ImageView found by `seImagem` in the current question's view; its clicks open the camera or
     * gallery, and it is null when no image was found.
     */
    private var mImageCameraGaleria: ImageView? = null
    /**
     * `mUltima` and `mProximo` are taken from the last answered question in `gravar`; `mUltima ==
     * 1` ends the form, otherwise `mProximo` picks the next question.
     */
    private var mUltima: Int? = null
    private var mProximo: Int? = null
    /**
     * Set by `valida` to the message for whichever check it ran, then shown by `onClick` when
     * validation fails.
     */
    private var mMensagem = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_coleta_formulario)

        // Setup failures are logged through `LogTrace` instead of crashing the activity.
        try {

            controles()

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun controles() {

        toolbar.title = resources.getString(R.string.coleta_formulario)
        toolbar.subtitle = ""

        // The toolbar must become the support action bar before `supportActionBar` is dereferenced
        // below.
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        fab_voltar.setOnClickListener(this)
        fab_proximo.setOnClickListener(this)

        // A null form makes `!!` throw, which is caught and logged in `onCreate`.
        formulario = Formulario().retornar(this)!!

        supportActionBar!!.title = formulario.desFormulario

        val extras = intent.getBundleExtra("bundle")
        if (extras != null) {
            mClasseFrom = extras.getSerializable("classfrom") as Class<*>
        }

        // Builds the first question's view only after `formulario` and `mClasseFrom` are set.
        chama_task(formulario)
    }

    override fun onClick(v: View?) {

        try {

            if (v == fab_proximo) {

                // `valida` copies the typed text into the first answer, so it must run before
                // `gravar` reads `desResposta`.
                if (valida()) {

                    gravar()

                } else {

                    Alerta.show(this, resources.getString(R.string.msg_atencao), mMensagem, true)
                }

            } else if (v == fab_voltar) {

                saiOuVoltaUmaPergunta()

            } else if (v == mImageCameraGaleria!!) {

                // A failed blacklist check silently ignores the tap.
                if (!BlackListApp_Util.validaBlackLIst(this)) {
                    return
                }

                if (!CheckReadPermission.validaPermissao(this)) {

                    // Runtime permission requests exist only from Android M, so older versions
                    // just return without asking.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CheckReadPermission.show(this)
                    }

                    return

                } else {

                    if (formulario.perguntas!!.isEmpty())
                        return

                    // The first question's subtype picks the photo source; for example
                    // "fotocamera" uppercases to FOTOCAMERA and opens the camera with request code
                    // 1. Codes 1 and 2 are matched in `onActivityResult`, and a name outside the
                    // enum makes `valueOf` throw, which is caught below.
                    val photo = EnumTipo.EnumTipoPhoto.valueOf(formulario.perguntas!![0].tipoSubPergunta!!.toUpperCase())

                    when (photo) {

                        EnumTipo.EnumTipoPhoto.FOTOCAMERA -> {
                            // REQUEST_CAMERA
                            Util.abrirCameraNova(this, 1)
                        }

                        EnumTipo.EnumTipoPhoto.FOTOGALLERY -> {
                            // REQUEST_IMAGE
                            Util.abrirGaleria(this, 2)
                        }

                        else -> {
                        }
                    }

                }
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    /**
     * Saves the current answers by question type and moves on. The database opened here is closed
     * in the `finally` block even on the early returns, so the dialog callbacks and
     * `inserirDadosTexto` open their own connections.
     */
    private fun gravar() {

        try {

            val db = SqliteDataBaseHelper.openDB(this)

            try {

            val coletaformularioDAO = ColetaFormularioDAOHelper(db)

            val p = Pesquisa().retornar(this)!!

            var lCabecalho: Long? = null

            // Header is created when missing or not yet persisted
            if (formulario.perguntas!![0].cabecalho == null
                    || formulario.perguntas!![0].cabecalho!!.id == 0) {

                // `insert` returns the new header id; the row is reloaded and attached to every
                // question so later inserts carry it.
                lCabecalho = coletaformularioDAO.insert(formulario, p.id!!)
            }

            if (lCabecalho != null) {
                val c = coletaformularioDAO.select(lCabecalho)

                for (i in formulario.perguntas!!) {
                    i.cabecalho = c
                }
            }

            // Each question with text or a checked box overwrites `mUltima` and `mProximo`, so the
            // last answered one in list order wins. For example, with options A unchecked and B
            // checked, B's `flUltima` and `proxima` are used.
            for (i in formulario.perguntas!!) {

                if (i.respostas!!.desResposta.isNullOrEmpty() && i.respostas!!.flChecked != 1) {
                    continue
                }

                this.mUltima = i.flUltima
                this.mProximo = i.proxima

            }

            if (EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta.toString().toUpperCase()) == EnumTipo.SELECT) {

                // If `consultaSelect` is true and `validaSelect` is also true, the user must
                // confirm; on yes, the first question is updated with value 1 and
                // `deletaPerguntas` runs before moving on. If `validaSelect` is false, the form
                // moves on without writing.
                if (coletaformularioDAO.consultaSelect(formulario, p.id)) {

                    if (coletaformularioDAO.validaSelect(formulario, p.id)) {

                        Alerta.show(this, resources.getString(R.string.msg_atencao),
                                resources.getString(R.string.coleta_formulario_edicao_pergunta),
                                resources.getString(R.string.btn_sim),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialogInterface: DialogInterface, i: Int) {

                                        try {

                                            val db = SqliteDataBaseHelper.openDB(this@ActivityColetaFormulario)

                                            val coletaformularioDAO = ColetaFormularioDAOHelper(db)

                                            coletaformularioDAO.updateConcluidoOuAlterado(formulario.perguntas!![0], 1)

                                            coletaformularioDAO.deletaPerguntas(formulario, p.id)

                                            SqliteDataBaseHelper.closeDB(db)

                                            finalizaOuEncaminhaProximaPergunta()

                                        } catch (e: Exception) {
                                            LogTrace.logCatch(this@ActivityColetaFormulario, javaClass, e, true)
                                        }

                                    }
                                }, false)

                        return

                    } else {

                        finalizaOuEncaminhaProximaPergunta()

                        return
                    }

                } else {

                    for (i in formulario.perguntas!!) {

                        // Only options with `flChecked` exactly 1 are stored; null and any other
                        // value are skipped.
                        if (i.respostas!!.flChecked == null || i.respostas!!.flChecked != 1)
                            continue

                        coletaformularioDAO.insert(i)
                    }

                    finalizaOuEncaminhaProximaPergunta()

                    return
                }

            } else if (EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta!!.toUpperCase()) == EnumTipo.TEXT) {

                if (formulario.perguntas!![0].tipoSubPergunta!!.toUpperCase() == "PRECO") {

                    // Currency text is normalised before parsing: "R$1.234,56" loses "R", "$" and
                    // the thousands dot to give "1234,56", then the comma becomes a dot, giving
                    // 1234.56. Text that still fails to parse throws and is logged by the outer
                    // catch.
                    val preco = formulario.perguntas!![0].respostas!!.desResposta!!.replace("$", "").replace("R", "").replace("$", "").replace(".", "").replace(",", ".").toDouble()

                    // A missing bound becomes 0.0, and a comma decimal such as "5,50" parses as
                    // 5.5.
                    val minimao = if (formulario.perguntas!![0].vlrMinimo.isNullOrEmpty())
                        0.0
                    else
                        formulario.perguntas!![0].vlrMinimo!!.replace(",", ".").toDouble()

                    val maximao = if (formulario.perguntas!![0].vlrMaximo.isNullOrEmpty())
                        0.0
                    else
                        formulario.perguntas!![0].vlrMaximo!!.replace(",", ".").toDouble()

                    // The range is checked only when both bounds are non-zero. For example, with
                    // min "5,00", max "10,00" and a price of 12.0, the alert is shown, and
                    // answering yes still saves through `inserirDadosTexto`.
                    if (minimao != 0.0 && maximao != 0.0 && (preco < minimao || preco > maximao)) {

                        val sb = StringBuffer()

                        val msg = resources.getString(R.string.valida_preco).replace("_PRECO", "${formulario.perguntas!![0].respostas!!.desResposta}").replace("_BANDA_MINIMA", "${formulario.perguntas!![0].vlrMinimo}").replace("_BANDA_MAXIMA", "${formulario.perguntas!![0].vlrMaximo}")

                        sb.append(msg)

                        Alerta.show(this,
                                resources.getString(R.string.msg_atencao),
                                sb.toString(),
                                resources.getString(R.string.btn_sim),
                                DialogInterface.OnClickListener { _, _ ->
                                    inserirDadosTexto() }, false)

                    } else {
                        inserirDadosTexto()
                    }

                } else {
                    inserirDadosTexto()
                }

                return

            } else if (EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta.toString().toUpperCase()) == EnumTipo.PHOTO) {

                // The photo path is held in `desResposta`, so photos are saved through the same
                // update-or-insert path as text.
                inserirDadosTexto()
                return
            }

            } finally {
                SqliteDataBaseHelper.closeDB(db)
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    /**
     * Hides the not-found text and shows the progress wheel while a question is being built.
     */
    fun show() {
        val txtnotfound: TextView = findViewById(R.id.txtnotfound)
        val mprogress: ProgressWheel = findViewById(R.id.mprogress)
        txtnotfound.visibility = View.GONE
        mprogress.visibility = View.VISIBLE
    }

    fun hide() {
        val mprogress: ProgressWheel = findViewById(R.id.mprogress)
        mprogress.visibility = View.GONE
    }

    /**
     * `doAsync` immediately switches back to `uiThread`, so the view is built on the main thread.
     * Both buttons stay unclickable until `onRetorno` turns them back on.
     */
    fun chama_task(formulario: Formulario) {

        doAsync {

            uiThread {

                show()

                fab_proximo.isClickable = false
                fab_voltar.isClickable = false

                val view = pView
                if (view != null)
                    c_formulario.removeViewInLayout(view)

                var sucesso = false

                try {

                    pView = MontarPerguntas
                            .get()
                            .context(this@ActivityColetaFormulario)
                            .enum(EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta!!.toUpperCase()))
                            .formulario(formulario)
                            .construir()

                    sucesso = true

                } catch (e: Exception) {
                    // Inside `uiThread`, `it` is the activity, which is passed to the logger.
                    LogTrace.logCatch(it, javaClass, e, false)

                } finally {
                    hide()

                    // Running in `finally` guarantees `onRetorno` runs on both success and
                    // failure, so the buttons are always re-enabled.
                    onRetorno(sucesso, "")
                }

            }

        }

    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {

        try {

            if (aBoolean) {

                // The image is searched and wired before the view is attached.
                seImagem()

                c_formulario.addView(pView)

            } else {

                // On failure both buttons are made visible, and the configuration alert sends the
                // user back.
                fab_voltar.visibility = View.VISIBLE
                fab_proximo.visibility = View.VISIBLE

                AlertaDesconfiguracao()
            }

            fab_proximo.isClickable = true
            fab_voltar.isClickable = true

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    /**
     * Looks two levels deep: the direct children of `pView` that are LinearLayouts, then their
     * children. Each pass resets the field, so the last child decides the result. For example,
     * children [row with an image, a plain TextView] end with null. If `pView` is not a
     * LinearLayout, the cast throws and the error is logged.
     */
    private fun seImagem() {

        try {

            if (pView != null) {

                val count2 = (pView as LinearLayout).childCount

                for (j in 0..count2 - 1) {

                    val view1 = (pView as LinearLayout).getChildAt(j)

                    if (view1 is LinearLayout) {

                        val count3 = view1.childCount

                        for (k in 0..count3 - 1) {

                            val view2 = view1.getChildAt(k)

                            if (view2 is ImageView) {
                                mImageCameraGaleria = view2
                                break
                            } else {
                                mImageCameraGaleria = null
                            }
                        }

                    } else {
                        mImageCameraGaleria = null
                    }
                }

                // Routes image taps to the camera or gallery branch of `onClick`.
                mImageCameraGaleria?.setOnClickListener(this)
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    /**
     * Saves only the first question: `selectValidaTexto` returning true selects an update,
     * otherwise an insert is made, and then the form moves on.
     */
    private fun inserirDadosTexto() {

        try {

            val db = SqliteDataBaseHelper.openDB(this)

            val coletaformularioDAO = ColetaFormularioDAOHelper(db)

            val p = Pesquisa().retornar(this)!!

            if (coletaformularioDAO.selectValidaTexto(formulario, p.id)) {

                coletaformularioDAO.update(formulario.perguntas!![0])

            } else {

                coletaformularioDAO.insert(formulario.perguntas!![0])
            }

            SqliteDataBaseHelper.closeDB(db)

            finalizaOuEncaminhaProximaPergunta()

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun saiOuVoltaUmaPergunta() {

        try {

            val db = SqliteDataBaseHelper.openDB(this)

            // On the first question, going back leaves the form for `mClasseFrom`, sliding from
            // the left.
            if (formulario.perguntas!![0].flPrimeira == 1) {

                SqliteDataBaseHelper.closeDB(db)

                SendIntent.with()
                        .mClassFrom(this)
                        .mClassTo(mClasseFrom!!)
                        .mType(R.integer.slide_from_left)
                        .go()

                return
            }

            val pesquisa = Pesquisa().retornar(this)!!

            val coletaformularioDAO = ColetaFormularioDAOHelper(db)

            // Loads the previous question; when there is no `formulariosku`, 0 is passed as the
            // SKU code.
            formulario = coletaformularioDAO.selectQuestaoAnterior(pesquisa.id!!,
                    pesquisa.codLoja!!, formulario, formulario.codTipoFormulario,
                    if (formulario.formulariosku != null) formulario.formulariosku!!.codSku else 0)

            SqliteDataBaseHelper.closeDB(db)

            val f1 = Formulario()

            // The view is rebuilt only if `iniciar_ok` accepts the loaded form; otherwise the
            // configuration alert is shown.
            if (f1.iniciar_ok(this, formulario, false, null)) {
                chama_task(formulario)
            } else {
                AlertaDesconfiguracao()
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    fun finalizaOuEncaminhaProximaPergunta() {

        try {

            val db = SqliteDataBaseHelper.openDB(this)

            val coletaformularioDAO = ColetaFormularioDAOHelper(db)

            // `mUltima` comes from the latest `gravar`; value 1 updates the first question with 2
            // and returns to `mClasseFrom`, sliding from the right.
            if (this.mUltima == 1) {

                coletaformularioDAO.updateConcluidoOuAlterado(formulario.perguntas!![0], 2)

                SendIntent.with()
                        .mClassFrom(this)
                        .mClassTo(mClasseFrom!!)
                        .mType(R.integer.slide_from_right)
                        .go()

            } else {

                val pesquisa = Pesquisa().retornar(this)!!

                // The next question is chosen with `mProximo`; if the lookup returns null, `!!`
                // throws and the error is logged.
                formulario = coletaformularioDAO.selectProximaQuestao(pesquisa.id,
                        pesquisa.codLoja, formulario, this.mProximo, formulario.codTipoFormulario!!, 4)!!

                val f1 = Formulario()

                if (f1.iniciar_ok(this, formulario, false, null)) {
                    chama_task(formulario)
                } else {
                    AlertaDesconfiguracao()
                }

            }

            // Closed only after `chama_task` has been scheduled or the exit started; an exception
            // before this line skips the close.
            SqliteDataBaseHelper.closeDB(db)

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun valida(): Boolean {
        // Generic message used when the type matches no branch; each branch overwrites it with its
        // own.
        this.mMensagem = "Erro ao validar os dados"

        if (EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta!!.toString().toUpperCase()) == EnumTipo.TEXT) {

            this.mMensagem = resources.getString(R.string.campo_obrigatorio)

            // Reads the shared `MontarPerguntas.editText`, so an empty field fails with the
            // required-field message.
            return if (MontarPerguntas.editText.text.isNullOrEmpty()) {
                false
            } else {

                // The text is stored in the answer even if the subtype check below rejects it.
                formulario.perguntas!![0].respostas!!.desResposta = MontarPerguntas.editText.text.toString()

                this.mMensagem = resources.getString(R.string.coleta_cpf_cnpj_data_formato).replace("_TIPO", formulario.perguntas!![0].tipoSubPergunta!!.toUpperCase())

                // CPF and CNPJ are checked after `unmask`, and DATA by `validaData`; other listed
                // subtypes pass. A subtype missing from `EnumTipoText` makes `valueOf` throw,
                // which `onClick` logs.
                when (EnumTipo.EnumTipoText.valueOf(formulario.perguntas!![0].tipoSubPergunta!!.toUpperCase())) {

                    EnumTipo.EnumTipoText.CPF -> return DocumentoValido.isValidSsn(DocumentoValido.unmask(formulario.perguntas!![0].respostas!!.desResposta!!))

                    EnumTipo.EnumTipoText.CNPJ -> return DocumentoValido.isValidTin(DocumentoValido.unmask(formulario.perguntas!![0].respostas!!.desResposta!!))

                    EnumTipo.EnumTipoText.DATA -> return DocumentoValido.validaData(formulario.perguntas!![0].respostas!!.desResposta!!)

                    else -> {
                    }
                }

                true

            }

        } else if (EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta!!.toUpperCase()) == EnumTipo.SELECT) {

            this.mMensagem = resources.getString(R.string.coleta_formulario_obrigatorio_selecao)

            // At least one option must have `flChecked == 1`.
            return formulario.perguntas!!.any { it.respostas!!.flChecked == 1 }

        } else if (EnumTipo.valueOf(formulario.perguntas!![0].tipoPergunta!!.toUpperCase()) == EnumTipo.PHOTO) {

            this.mMensagem = resources.getString(R.string.msg_campo_foto_obrigatoria)

            // A photo counts as answered when its stored path is not blank after trimming.
            return formulario.perguntas!![0].respostas!!.desResposta.orEmpty().trim().isNotEmpty()
        }

        return false
    }

    /**
     * The only button, "OK", leaves the form for `mClasseFrom`, sliding from the left.
     */
    private fun AlertaDesconfiguracao() {

        try {

            Alerta.show(this, resources.getString(R.string.msg_atencao),
                    resources.getString(R.string.erro_configuracao_formulario), "OK",
                    DialogInterface.OnClickListener { _, _ ->
                        SendIntent.with()
                                .mClassFrom(this@ActivityColetaFormulario)
                                .mClassTo(mClasseFrom!!)
                                .mType(R.integer.slide_from_left)
                                .go()
                    }, false)

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {

            val pes = Pesquisa().retornar(this)!!

            // Request code 1 is the camera from `onClick`; the result must carry the temporary
            // file path under "arquivo".
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {

                val file_name = data!!.extras!!.getString("arquivo")!!
                val file = File(file_name)

                if (file.isFile) {

                    val tempPhotoUri = Uri.fromFile(File(file_name))
                    // The image is stored under a path built from the route code and a
                    // "Formulario_Camera" label, and the temporary file is then deleted.
                    mFoto = Util.retornaCaminhoFotoURINew(tempPhotoUri, pes.codRoteiro!!, "Formulario_Camera", this)!!

                    file.delete()

                    // Writing the path into `desResposta` is what lets the PHOTO check in `valida`
                    // pass.
                    formulario.perguntas!![0].respostas!!.desResposta = mFoto
                    formulario.perguntas!![0].respostas!!.foto = mFoto

                    this.mFotoTemp = mFoto

                    Util.mostraImagem(mImageCameraGaleria!!, mFoto)

                } else {
                    // A missing camera file triggers an alert, while a missing gallery file is
                    // ignored without a message.
                    Alerta.show(this, resources.getString(R.string.msg_atencao),
                            resources.getString(R.string.msg_foto_nao_localizada), false)
                }
            }

            if (resultCode == Activity.RESULT_OK && requestCode == 2) {

                val file_name = data!!.extras!!.getString("arquivo")!!
                val file = File(file_name)

                if (file.isFile) {

                    val tempPhotoUri = Uri.fromFile(File(file_name))
                    mFoto = Util.retornaCaminhoFotoURINew(tempPhotoUri, pes.codRoteiro!!, "Formulario_Galeria", this)!!

                    file.delete()

                    formulario.perguntas!![0].respostas!!.desResposta = mFoto
                    formulario.perguntas!![0].respostas!!.foto = mFoto

                    Util.mostraImagem(mImageCameraGaleria!!, mFoto)

                    this.mFotoTemp = mFoto
                }
            }


            // On cancel, `mFoto` falls back to the last accepted path, and the answer fields are
            // left unchanged.
            if (resultCode == Activity.RESULT_CANCELED) {
                mFoto = mFotoTemp
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Leaving through the toolbar's home button needs confirmation; `super` is still called
        // afterwards.
        if (item.itemId == android.R.id.home) {

            Alerta.show(this, resources.getString(R.string.msg_atencao),
                    resources.getString(R.string.sair_formulario), resources.getString(R.string.btn_sim),
                    DialogInterface.OnClickListener { _, _ ->
                        SendIntent.with()
                                .mClassFrom(this@ActivityColetaFormulario)
                                .mClassTo(mClasseFrom!!)
                                .mType(R.integer.slide_from_left)
                                .go()
                    }, true)

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {

        // `super` is not called, so back only leaves after the user confirms in this dialog.
        Alerta.show(this, resources.getString(R.string.msg_atencao),
                resources.getString(R.string.sair_formulario), resources.getString(R.string.btn_sim),
                DialogInterface.OnClickListener { _, _ ->
                    SendIntent.with()
                            .mClassFrom(this@ActivityColetaFormulario)
                            .mClassTo(mClasseFrom!!)
                            .mType(R.integer.slide_from_left)
                            .go()
                }, true)
    }


}
