/*
 * Builds at runtime the Android view for one form question. The view is a vertical LinearLayout
 * that holds the question text, an optional clickable reference image, and an answer widget picked
 * by the question kind: an EditText for TEXT, a RecyclerView list for SELECT, or an ImageView for
 * PHOTO. Callers fill the nested Montar builder with a context, an EnumTipo and a Formulario, then
 * call construir, which makes a MontarPerguntas and runs build. The first entry of the form's
 * question list supplies the text, image, photo and input subtype. The last EditText built is held
 * through a weak reference in the companion object, so other code can reach it while it is alive.
 */
package br.com.jalvetec.ambev.coleta.formulario.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.formulario.recycle.RecycleFormularioSelecao
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Formulario_Perguntas
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.DataDialogFormulario
import br.com.jalvetec.ambev.util.EnumTipo
import br.com.jalvetec.ambev.util.EnumTipo.EnumTipoText
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.MaskEditUtil
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.TextWatcherFormatPercentual
import br.com.jalvetec.ambev.util.TextWatcherFormaterFormulario
import br.com.jalvetec.ambev.util.Util

import java.io.File
import java.lang.ref.WeakReference

/**
 * Also serves as the click listener for the reference image that setImageView creates.
 */
class MontarPerguntas : View.OnClickListener {
    private val context: Context?
    private val enum: EnumTipo?
    private val formulario: Formulario?
    private var mLinearPrincipal: LinearLayout? = null
    private var pView: View? = null

    /**
     * Only Montar can create instances, and none of the three values is checked here, so a missing
     * context or formulario surfaces later as a NullPointerException from a !! during build.
     */
    private constructor(montar: Montar) {
        context = montar.context
        enum = montar.enum
        formulario = montar.formulario
    }

    /**
     * The root must be created first, because setLinear adds each question container into
     * mLinearPrincipal. For TEXT, the first question's tipoSubPergunta, uppercased, must match an
     * EnumTipoText constant name, or valueOf throws IllegalArgumentException. Any other EnumTipo
     * value returns the root with no children.
     */
    fun build(): View {
        mLinearPrincipal = LinearLayout(context)
        mLinearPrincipal!!.orientation = LinearLayout.VERTICAL
        mLinearPrincipal!!.layoutParams = getParans(true, LinearLayout.LayoutParams.WRAP_CONTENT)
        when (enum) {
            EnumTipo.TEXT -> setLinear(
                true,
                formulario!!
            ).addView(getEditText(EnumTipoText.valueOf(formulario!!.perguntas!![0].tipoSubPergunta.toString().uppercase())))

            EnumTipo.SELECT -> setLinear(true, formulario!!).addView(
                getRecycle(
                    formulario!!
                )
            )

            EnumTipo.PHOTO -> setLinear(
                false,
                formulario!!
            ).addView(getPhoto())

            else -> {}
        }
        pView = getmLinearPrincipal()
        return pView!!
    }

    /**
     * Gives full width and weight 1 at the given height. When ly is true it adds margins of 10,
     * 10, 10 and 90 pixels (left, top, right, bottom), so the PHOTO branch, which passes false,
     * gets no margins.
     */
    private fun getParans(ly: Boolean, height: Int): LinearLayout.LayoutParams {
        val params =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 1f)
        if (ly) params.setMargins(10, 10, 10, 90)
        return params
    }

    /*
     recycle na view
    */
    private fun getRecycle(mForm: Formulario): RecyclerView {
        val view = RecyclerView(
            context!!
        )
        view.minimumWidth = LinearLayout.LayoutParams.MATCH_PARENT
        view.minimumHeight = LinearLayout.LayoutParams.WRAP_CONTENT
        view.isScrollbarFadingEnabled = true
        view.scrollBarFadeDuration = 0
        // Tells RecyclerView that adapter content changes do not resize the list itself.
        view.setHasFixedSize(true)
        view.layoutManager = getLayoutManager()
        view.adapter = setAdapter(mForm)
        return view
    }

    /**
     * Builds the selection adapter from the whole question list of the form held by this instance.
     */
    private fun setAdapter(mForm: Formulario): RecycleFormularioSelecao {
        return RecycleFormularioSelecao(
            context!!,
            formulario!!.perguntas!!
        )
    }

    private fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Puts the question header row in a new vertical container and attaches that container to the
     * root before returning it, so the caller's answer widget lands below the header.
     */
    private fun setLinear(b: Boolean, mForm: Formulario): LinearLayout {
        val linear = LinearLayout(context!!)
        linear.layoutParams =
            getParans(b, LinearLayout.LayoutParams.WRAP_CONTENT)
        linear.orientation = LinearLayout.VERTICAL
        linear.addView(setLinearPergunta(mForm))
        mLinearPrincipal!!.addView(linear)
        return linear
    }

    /**
     * Shows the image only when the first question's foto string is longer than 10 characters. A
     * null foto becomes "null" (4 characters) through toString, so no image is added.
     */
    private fun setLinearPergunta(mForm: Formulario): LinearLayout {
        val linearPrincipal = LinearLayout(context!!)
        linearPrincipal.orientation = LinearLayout.HORIZONTAL
        linearPrincipal.addView(setPergunta())
        if (formulario!!.perguntas != null) {
            if (formulario!!.perguntas!![0].foto.toString().length > 10) linearPrincipal.addView(
                setImageView(mForm)
            )
        }
        return linearPrincipal
    }

    private fun getmLinearPrincipal(): LinearLayout {
        return mLinearPrincipal!!
    }

    /**
     * Weight 1 lets the text fill the width left beside the 100x100 image. A null desPergunta on
     * the first question throws here.
     */
    private fun setPergunta(): TextView {
        val text = TextView(context!!)
        val layout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        layout.setMargins(10, 0, 0, 80)
        text.layoutParams = layout
        text.text = formulario!!.perguntas!![0].desPergunta!!.uppercase()
        text.textSize = 20f
        return text
    }

    /**
     * Shows the ic_photo placeholder, then hands the first question's foto and this view to
     * CarregaImagemDaUrl.buscar. The form is stored as the tag, and clicks go to onClick.
     */
    private fun setImageView(mForm: Formulario): ImageView {
        val imageview = ImageView(context!!)
        imageview.setImageResource(R.mipmap.ic_photo)
        imageview.layoutParams = LinearLayout.LayoutParams(100, 100)
        // The params are fetched, changed and set again so the view applies the new margins.
        val params =
            imageview.layoutParams as LinearLayout.LayoutParams
        params.setMargins(10, 60, 10, 10)
        imageview.layoutParams = params
        CarregaImagemDaUrl.buscar(context, mForm.perguntas!![0].foto!!, imageview)
        imageview.setOnClickListener(this)
        imageview.tag = mForm
        return imageview
    }

    /**
     * The photo is 250 pixels tall. The camera icon shows unless flFoto is exactly 1. In that case
     * desResposta is read as a file path and decoded through SupportImagem.ajustOrientation with
     * 640 and 480. If that path is not a file, the view is left with no image.
     */
    private fun getPhoto(): ImageView {
        val imageview = ImageView(context!!)
        imageview.minimumWidth = LinearLayout.LayoutParams.WRAP_CONTENT
        imageview.minimumHeight = LinearLayout.LayoutParams.WRAP_CONTENT
        imageview.layoutParams = getParans(false, 250)
        if (formulario!!.perguntas!![0].respostas!!.flFoto == null || formulario!!.perguntas!![0].respostas!!.flFoto != 1) {
            imageview.setImageResource(R.drawable.ic_camera_preto)
        } else {
            val mArquivo = File(formulario!!.perguntas!![0].respostas!!.desResposta)
            if (mArquivo.isFile) {
                imageview.setImageBitmap(
                    SupportImagem.ajustOrientation(
                        mArquivo,
                        640, 480
                    )
                )
            }
        }
        return imageview
    }

    /**
     * Writes into the companion's weak reference, replacing any earlier field.
     */
    private fun setEditText(mEdit: EditText) {
        edtResposta = mEdit
    }

    /**
     * An image whose drawable shares ic_fechar's constant state counts as having no picture and
     * raises an alert. Any other image is opened in the gallery from its bitmap, and a drawable
     * that is not a BitmapDrawable makes the cast throw, which the catch block logs.
     */
    override fun onClick(v: View) {
        try {
            if (v is ImageView) {
                if (v.getDrawable()
                        .getConstantState() != context!!.resources.getDrawable(R.drawable.ic_fechar)
                        .getConstantState()
                ) {
                    val bitmap = (v.getDrawable() as BitmapDrawable).bitmap
                    if (bitmap != null) Util.showImageGallery(context, bitmap, v)
                } else {
                    Alerta.show(
                        context!!,
                        context!!.resources.getString(R.string.msg_atencao),
                        context!!.resources.getString(R.string.imagem_nao_encontrada), false
                    )
                }
            }
        } catch (ex: Exception) {
            // Any failure during the click is logged through LogTrace with the context's class.
            LogTrace.logCatch(context!!, context!!.javaClass, ex, true)
        }
    }

    /*
     edit text na view
    */
    private fun getEditText(mType: EnumTipoText): EditText {
        // The local edtResposta shadows the companion property. Inside apply, unqualified names
        // such as hint, inputType and filters set the EditText's own properties. Length filters
        // cap PHONE at 13 characters, PRECO at 12, PERCENTUAL at 5 and DECIMAL at 6.
        val edtResposta = EditText(context)
        edtResposta.apply {
            textSize = 20f

            edtResposta.background =
                context!!.resources.getDrawable(R.drawable.buble_edit_projeto)
            edtResposta.setTextColor(context!!.resources.getColor(R.color.projeto))

            when (mType) {
                EnumTipoText.NORMAL -> {
                    inputType =
                        InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    // height here sets the EditText's height to 300 pixels.
                    height = 300
                }
                EnumTipoText.CPF -> {
                    hint = context!!.resources.getString(R.string.insira_cpf)
                    edtResposta.addTextChangedListener(MaskEditUtil.mask(edtResposta, MaskEditUtil.FORMAT_CPF))
                    inputType = InputType.TYPE_CLASS_NUMBER
                }
                EnumTipoText.CNPJ -> {
                    hint = context!!.resources.getString(R.string.insira_cnpj)
                    edtResposta.addTextChangedListener(MaskEditUtil.mask(edtResposta, MaskEditUtil.FORMAT_CNPJ))
                    inputType = InputType.TYPE_CLASS_NUMBER
                }
                EnumTipoText.CEP -> {
                    hint = context!!.resources.getString(R.string.insira_cep)
                    edtResposta.addTextChangedListener(MaskEditUtil.mask(edtResposta, MaskEditUtil.FORMAT_CEP))
                    inputType = InputType.TYPE_CLASS_NUMBER
                }
                // Not focusable in touch mode, so a tap does not open the keyboard and goes to
                // DataDialogFormulario. setOnClickListener makes the view clickable again, despite
                // the line above.
                EnumTipoText.DATA -> {
                    isClickable = false
                    isFocusableInTouchMode = false
                    hint = context!!.resources.getString(R.string.insira_data)
                    setOnClickListener(DataDialogFormulario(edtResposta, context!!, formulario!!))
                    inputType = InputType.TYPE_CLASS_NUMBER
                }
                EnumTipoText.PHONE -> {
                    hint = context!!.resources.getString(R.string.insira_telefone)
                    inputType = InputType.TYPE_CLASS_PHONE
                    filters = arrayOf<InputFilter>(
                        InputFilter.LengthFilter(13)
                    )
                    // Formats the number as it is typed, using Brazilian ("BR") numbering rules.
                    addTextChangedListener(PhoneNumberFormattingTextWatcher("BR"))
                }
                EnumTipoText.PRECO -> {
                    hint = context!!.resources.getString(R.string.insira_preco)
                    // The watcher is given the first question's subtype, uppercased.
                    edtResposta.addTextChangedListener(
                        TextWatcherFormaterFormulario(
                            context!!,
                            edtResposta,
                            formulario!!.perguntas!!.get(0).tipoSubPergunta!!.uppercase()
                        )
                    )
                    inputType = InputType.TYPE_CLASS_NUMBER
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
                }
                EnumTipoText.NUMERIC -> {
                    inputType = InputType.TYPE_CLASS_NUMBER
                }
                EnumTipoText.PERCENTUAL -> {
                    hint = context!!.resources.getString(R.string.insira_percentual)
                    edtResposta.addTextChangedListener(TextWatcherFormatPercentual(context!!, edtResposta))
                    inputType = InputType.TYPE_CLASS_NUMBER
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                }
                EnumTipoText.DECIMAL -> {
                    hint = context!!.resources.getString(R.string.insira_decimal)
                    edtResposta.addTextChangedListener(TextWatcherFormatPercentual(context!!, edtResposta))
                    inputType = InputType.TYPE_CLASS_NUMBER
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                }
                else -> {}
            }
            // Sets the text once per question in order, so the last question's desResposta is what
            // remains. An empty list leaves the field blank, and a question without respostas
            // throws.
            for (form: Formulario_Perguntas in formulario!!.perguntas!!)
                setText(form.respostas!!.desResposta)
        }
        // Stored after configuration so the companion exposes the finished field.
        setEditText(edtResposta)
        return edtResposta
    }

    companion object {
        /**
         * Each call returns a new, empty builder.
         */
        fun get(): Montar {
            return Montar()
        }

        /**
         * Held weakly so this static holder does not keep the EditText, and through it the
         * context, alive. edtResposta reads null once it has been collected.
         */
        private var edtRespostaRef: WeakReference<EditText>? = null

        var edtResposta: EditText?
            get() = edtRespostaRef?.get()
            set(value) {
                edtRespostaRef = if (value == null) null else WeakReference(value)
            }

        /**
         * Throws a NullPointerException if no EditText has been built or it was already collected.
         */
        val editText: EditText
            get() {
                return edtResposta!!
            }
    }

    /**
     * Each setter returns the same builder so calls can be chained before construir.
     */
    class Montar {
        var context: Context? = null
        var enum: EnumTipo? = null
        var formulario: Formulario? = null

        fun context(context: Context): Montar {
            this.context = context
            return this
        }

        fun enum(enum: EnumTipo): Montar {
            this.enum = enum
            return this
        }

        fun formulario(formulario: Formulario): Montar {
            this.formulario = formulario
            return this
        }

        /**
         * Every call builds a fresh MontarPerguntas and a new view tree from the builder's current
         * values.
         */
        fun construir(): View {
            return MontarPerguntas(this).build()
        }
    }
}
