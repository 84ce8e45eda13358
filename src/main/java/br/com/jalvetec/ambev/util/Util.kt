/*
 * Shared helpers used by the screens: form checks that mark an EditText or Spinner as missing or
 * invalid, builders of photo paths under the app's external files folder, launchers for the
 * camera, gallery and file picker, image and list dialogs, text highlighting, and date, battery
 * and settings checks. Most validators read the field, set an error message on it when the rule
 * fails and return false, so a screen can AND several results before saving. Photo flows run in
 * two steps: a method builds a target path and starts an activity for a result, and the caller
 * keeps the returned path to read the file when the result arrives. The camera and gallery
 * launchers write to the global SpotCameraConfig before starting, so each launch uses whatever the
 * last configuration left there. Folders are created on demand with mkdirs, and none of the path
 * builders create the image file itself.
 */
package br.com.jalvetec.ambev.util

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.campanha.ActivityColetaCampanhaMpdv
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityColetaFotoExecucao
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityColetaPontoExtra
import br.com.jalvetec.ambev.coleta.produto.fragmento.FragmentoDialogoProduto
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity
import br.com.jalvetec.ambev.recycle.RecycleDialogProdutoCodeData
import br.com.jalvetec.ambev.regras.model.BandeiraUfCidade
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.Configuracao
import br.com.jalvetec.ambev.regras.model.Departamento
import br.com.jalvetec.ambev.regras.model.EstadoCidade
import br.com.jalvetec.ambev.regras.model.Justificativa
import br.com.jalvetec.ambev.regras.model.MotivoDesafio
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.regras.model.RedeLoja
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.TipoFoto
import br.com.jalvetec.ambev.regras.model.TipoOcorrencias
import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.ortiz.touchview.TouchImageView
import com.jalvetec.spotcamera.SpotCamera
import com.jalvetec.spotcamera.config.SpotCameraConfig
import com.jalvetec.spotcamera.gallery.SpotGallery

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * A Kotlin object, so every helper is called as Util.name without an instance, and the object
 * holds no fields of its own between calls.
 */
object Util {
    //validar campo obrigatório
    @Throws(Exception::class)
    fun validaEditText(edt: EditText, context: Context): Boolean {
        // Any non-empty text passes, even text made only of spaces; on empty text the
        // required-field message is set as the EditText error and false is returned.
        var ret = true
        if (edt.text.toString().isNotEmpty()) {
            ret = true
        } else {
            edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
            ret = false
        }
        return ret
    }

    //VALIDA CAMPO INTEIRO
    @Throws(Exception::class)
    fun validaEditTextInteiro( edt:EditText, context: Context, valida_zero:Boolean):Boolean{
        var ret = true

        // Empty text always fails with the required-field message, whatever valida_zero says;
        // valida_zero only adds the extra "greater than zero" check.
        if (edt.text.toString().isNotEmpty()){
            if(valida_zero){
                // toInt throws NumberFormatException for text that is not a whole number (for
                // example "1,5" or "12a"), and the exception goes up to the caller as the @Throws
                // declaration allows.
                if(edt.text.toString().toInt() == 0){
                    edt.error = context.resources.getString(R.string.msg_valor_maior_zero)
                    ret = false
                }
            }
        }else{
            edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
            ret = false
        }
        return ret //RETORNO DA FUNCAO
    }

    //validando com valor double
    @Throws(Exception::class)
    fun validaEditTextDouble( edt:EditText, context: Context, valida_zero:Boolean):Boolean{
        var ret = true
        if (edt.text.toString().isNotEmpty()){
            if(valida_zero){
                if(edt.text.toString().toDouble() == 0.0){
                    edt.error = context.resources.getString(R.string.msg_valor_maior_zero)
                    ret = false
                }
            }
        }else{
            edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
            ret = false
        }
        return ret //RETORNO DA FUNCAO
    }

    //função responsavel por capturar os pares chave=valor dos parametros do roteiro
    @Throws(Exception::class)
    fun retornaHashJsonRoteiro(vararg params: Any?): HashMap<String, String> {
        // Each argument must be a String of the form key=value; a null or non-String argument
        // makes the cast throw. No arguments give an empty map.
        val hash = HashMap<String, String>()
        var guarda: Array<String>
        if (params.isNotEmpty()) { //verificando se o params não é vazio
            for (i in params.indices) {
                val keys = params[i] as String //definindo o tipo do campo de parametro
                // Worked example: "loja=12" gives ["loja","12"] and stores loja -> 12; "a=b=c"
                // keeps only a -> b; "x=" splits to ["x"] after trailing empties are dropped, so
                // the pair is skipped. A repeated key keeps the value of its last occurrence.
                guarda = keys.split(Regex("=")).dropLastWhile { it.isEmpty() }
                    .toTypedArray() //dividindo o parametro em chave e valor
                if (guarda.size >= 2) hash[guarda[0]] = guarda[1]
            }
        }
        return hash
    }

    //função responsavel por varrer a url e capturar os valores para os campos;
    @Throws(Exception::class)
    fun retornaHashJson(type: String, vararg params: Any?): HashMap<String, String> {
        val hash = HashMap<String, String>()
        var guarda: Array<String>
        if (params.isNotEmpty()) { //verificando se o params não é vazio
            for (i in params.indices) {
                val keys = params[i] as String //definindo o tipo do campo de parametro
                // type is compiled as a regular expression, so a separator such as "." or "?"
                // matches any character or fails to compile unless escaped; as above, only the
                // first two parts of each argument become a key and value.
                guarda = keys.split(Regex(type)).dropLastWhile { it.isEmpty() }
                    .toTypedArray() //dividindo a url em partes para captura de valor dentro dos parametros
                if (guarda.size >= 2) hash[guarda[0]] = guarda[1]
            }
        }
        return hash
    }



    //método que retorna a data atual no formato informado
    fun retornaDataFormat(dataFormat: String): String {
        // Formats the current moment with the given pattern in the device's default locale and
        // time zone; an invalid pattern throws IllegalArgumentException.
        return SimpleDateFormat(dataFormat).format(Date())
    }

    //VALIDAR EDIT TEXT COM A QT DE CARACTERES
    @Throws(Exception::class)
    fun validaEditTextTamanho(edt: EditText, context: Context, tamanho: Int): Boolean {
        var ret: Boolean
        if (edt.text.toString().isNotEmpty()) {
            // Length counts every character, spaces included; with tamanho 5, "abcd" fails and
            // "abcde" passes.
            ret = if (edt.text.toString().length >= tamanho) {
                true
            } else {
                val error = context.resources.getString(R.string.minimo_caracteres)
                // The resource text carries the placeholder _CARAC, replaced by the minimum count,
                // so tamanho 5 puts 5 into the message.
                edt.error = error.replace("_CARAC", tamanho.toString())
                false
            }
        } else {
            ret = false
            edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
        }
        return ret
    }

    //método que valida o spinner de UF no cadastro de loja
    @Throws(Exception::class)
    fun validaSpinnerUfAddLoja(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Spinner validators share one rule: the selected item is cast to the model class, a null
        // code passes, a code of 0 (the placeholder entry) fails. A null selected item or an item
        // of another class makes the cast throw.
        val estadoCidade: EstadoCidade = spn.selectedItem as EstadoCidade
        val id: Int? = estadoCidade.codUf
        if (id != null) {
            if (id == 0) {
                // The spinner's first child is the view of the selected row; only when that row is
                // a LinearLayout is its first child treated as the visible label.
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    // The label gets the error icon, red text and the required-field message in
                    // place of the placeholder text, so the user sees which spinner is missing.
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                // false is returned even when the row layout is not a LinearLayout and nothing was
                // marked on screen.
                ret = false
            }
        }
        return ret
    }

    //método que valida o spinner de cidade no cadastro de loja
    @Throws(Exception::class)
    fun validaSpinnerCidadeAddLoja(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Same check as the UF validator, but on the city code of the same EstadoCidade item.
        val estadoCidade: EstadoCidade = spn.selectedItem as EstadoCidade
        val id: Int? = estadoCidade.codCidade
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    //método que valida o spinner de bandeira no cadastro de loja
    @Throws(Exception::class)
    fun validaSpinnerBandeiraAddLoja(spn: Spinner, context: Context): Boolean {
        var ret = true
        // The third EstadoCidade check, on the banner code; all three store-registration spinners
        // hold EstadoCidade items.
        val estadoCidade: EstadoCidade = spn.selectedItem as EstadoCidade
        val id: Int? = estadoCidade.codBandeira
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    //CAPTURAR NIVEL DE BATERIA

    fun getBatteryLevel(context: Context): Float {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without subscribing; if no intent comes back, the !! throws.
        val batteryStatus =
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level: Int = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // retorna 50% quando o nível ou a escala não estão disponíveis
        return if (level == -1 || scale == -1) {
            // Otherwise the result is a percentage: level 45 with scale 100 gives 45.0, and level
            // 3 with scale 4 gives 75.0.
            50.0f
        } else level.toFloat() / scale.toFloat() * 100.0f

    }

    //método que valida e retorna a data da foto para gravação DB
    @Throws(Exception::class)
    fun retornaDataFoto(dateFoto: String?): String {
        // A non-empty path to an existing file yields that file's last-modified time; a null,
        // empty or missing path yields the current time instead.
        return if (dateFoto != null && dateFoto.isNotEmpty()) {
            val arquivo = File(dateFoto)
            if (arquivo.isFile) {
                val dateLong = Date(arquivo.lastModified())
                // The text is reparsed with FormataData.SQL_2 and has to fit that pattern.
                val formatDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The file time is written as text, read back into a calendar with
                // FormataData.SQL_2, then written again with FormataData.SQL; the two fallback
                // branches format with SQL_2 instead.
                FormataData.get(
                    FormataData.getCalendar(formatDate.format(dateLong), FormataData.SQL_2), FormataData.SQL
                )
            } else {
                FormataData.retornaDataFormat(FormataData.SQL_2)
            }
        } else {
            FormataData.retornaDataFormat(FormataData.SQL_2)
        }
    }

    //método que retorna o nome da foto
    fun retonarNomeFoto(caminhoFoto: String): String {
        // Returns the text after the last "/": "a/b/foto.jpg" gives "foto.jpg", a path with no
        // slash comes back whole, and a path ending in "/" gives an empty string.
        val list = caminhoFoto.split("/")
        return list[list.size - 1]
    }

    //pega o tipo de arquivo
    @Throws(Exception::class)
    fun retornaMimeType(file: File, context: Context): String? {
        // From API 24 the URI comes from the FileProvider with this authority, which throws
        // IllegalArgumentException if the file is outside the provider's configured paths.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "br.com.jalvetec.ambev.provider", file)
        } else {
            Uri.fromFile(file)
        }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        // The extension is read from the URI text, so "x.JPG" or a name with no extension can give
        // an empty extension, in which case the lookup returns null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    //método que valida os select box
    @Throws(Exception::class)
    fun validaSpinnerDepartamento(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Checks the department code of the selected Departamento item.
        val departamento: Departamento = spn.selectedItem as Departamento
        val id: Int? = departamento.codDepartamento
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerJustificativa(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Checks the justification code of the selected Justificativa item.
        val justificativa: Justificativa = spn.selectedItem as Justificativa
        val id: Int? = justificativa.codJustificativa
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerMarca(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Brand, category and SKU spinners all hold Produto items; this one reads codMarca.
        val marca: Produto = spn.selectedItem as Produto
        val id: Int? = marca.codMarca
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerCategoria(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codCategoria of the selected Produto.
        val categoria: Produto = spn.selectedItem as Produto
        val id: Int? = categoria.codCategoria
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerSku(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codSku of the selected Produto.
        val produto: Produto = spn.selectedItem as Produto
        val id: Int? = produto.codSku
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerTipoFoto(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codTipoExecucao of the selected TipoFoto.
        val tipoFoto: TipoFoto = spn.selectedItem as TipoFoto
        val id: Int? = tipoFoto.codTipoExecucao
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    // select de Motivos
    @Throws(Exception::class)
    fun validaSpinnerCodeData(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codigo of the selected CodeData, used by the reason spinners.
        val codeData: CodeData = spn.selectedItem as CodeData
        val id: Int? = codeData.codigo
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }
    //select de motivos para desafio
    @Throws(Exception::class)
    fun validaSpinnerMotivoDesafio(spn: Spinner, context: Context): Boolean {
        var ret = true
        val motivoDesafio: MotivoDesafio = spn.selectedItem as MotivoDesafio
        val id: Int? = motivoDesafio.codMotivoDesafio
        // Joins the null check and the zero check in one condition; the result matches the nested
        // form of the other validators.
        if (id != null && id == 0) {
            val root = spn.getChildAt(0)
            if (root is LinearLayout) {
                val child = root.getChildAt(0) as TextView
                child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                child.setTextColor(Color.RED)
                child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
            }
            ret = false
        }
        return ret
    }

    // select tipo de ocorrencias
    @Throws(Exception::class)
    fun validaSpinnerTipoOcorrencias(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codOcorrencia of the selected TipoOcorrencias.
        val tipoOcorrencias: TipoOcorrencias = spn.selectedItem as TipoOcorrencias
        val id: Int? = tipoOcorrencias.codOcorrencia
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerCampanhaMpdv(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codCampanha of the selected CampanhaMpdv.
        val campanhaMpdv: CampanhaMpdv = spn.selectedItem as CampanhaMpdv
        val id: Int? = campanhaMpdv.codCampanha
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerBandeira(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Banner, UF and city spinners of the filter screens hold BandeiraUfCidade items; this one
        // reads codBandeira.
        val bandeira: BandeiraUfCidade = spn.selectedItem as BandeiraUfCidade
        val id: Int? = bandeira.codBandeira
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerTipoPontoExtra(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codTipoPontoExtra of the selected TipoPontoExtra.
        val tipoPontoExtra: TipoPontoExtra = spn.selectedItem as TipoPontoExtra
        val id: Int? = tipoPontoExtra.codTipoPontoExtra
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerUf(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codUf of the selected BandeiraUfCidade.
        val uf: BandeiraUfCidade = spn.selectedItem as BandeiraUfCidade
        val id: Int? = uf.codUf
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerCidade(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codCidade of the selected BandeiraUfCidade.
        val cidade: BandeiraUfCidade = spn.selectedItem as BandeiraUfCidade
        val id: Int? = cidade.codCidade
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    @Throws(Exception::class)
    fun validaSpinnerTipoAtendimento(spn: Spinner, context: Context): Boolean {
        var ret = true
        // Reads codTipoAtendimento from a Departamento item, so this spinner must hold
        // Departamento objects.
        val departamento: Departamento = spn.selectedItem as Departamento
        val id: Int? = departamento.codTipoAtendimento
        if (id != null) {
            if (id == 0) {
                val root = spn.getChildAt(0)
                if (root is LinearLayout) {
                    val child = root.getChildAt(0) as TextView
                    child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    child.setTextColor(Color.RED)
                    child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                ret = false
            }
        }
        return ret
    }

    //método que valida os campos spinner da Rede
    @Throws(Exception::class)
    fun validaSpinnerRede(spn: Spinner, context: Context): Boolean {
        var ret = true
        val redeLoja: RedeLoja = spn.selectedItem as RedeLoja
        // The selected item is cast before the visibility test, so a hidden spinner still needs a
        // RedeLoja item; but a hidden spinner always passes.
        if (spn.visibility == View.VISIBLE) {
            val id: Int? = redeLoja.codRede
            if (id != null) {
                if (id == 0) {
                    val root = spn.getChildAt(0)
                    if (root is LinearLayout) {
                        val child = root.getChildAt(0) as TextView
                        child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                        child.setTextColor(Color.RED)
                        child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                        child.isFocusable = true
                        child.isFocusableInTouchMode = true
                        // The label is made focusable and given focus so the screen moves to the
                        // missing field.
                        child.requestFocus()
                    }
                    ret = false
                }
            }
        }
        return ret
    }

    //método que valida os campos spinner da Loja
    @Throws(Exception::class)
    fun validaSpinnerRedeLoja(spn: Spinner, context: Context): Boolean {
        var ret = true
        val redeLoja: RedeLoja = spn.selectedItem as RedeLoja
        // Same visibility rule as the network validator, but on the store code of the RedeLoja
        // item.
        if (spn.visibility == View.VISIBLE) {
            val id: Int? = redeLoja.codLoja
            if (id != null) {
                if (id == 0) {
                    val root = spn.getChildAt(0)
                    if (root is LinearLayout) {
                        val child = root.getChildAt(0) as TextView
                        child.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                        child.setTextColor(Color.RED)
                        child.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                        child.isFocusable = true
                        child.isFocusableInTouchMode = true
                        child.requestFocus()
                    }
                    ret = false
                }
            }
        }
        return ret
    }

    //valida as data automaticas no celular
    @Throws(Exception::class)
    fun dataHoraAutomaticas(context: Context): Boolean {
        var timeZone  = false
        var autoTime = false
        //pegando configuração de data/hora automáticas
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            // From API 17 the automatic time and automatic zone flags live in Settings.Global; a
            // missing setting reads as 0, meaning off.
            autoTime = Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) != 0
            timeZone =
                Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) != 0

        } else {
            autoTime =
                Settings.System.getInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) != 0
            timeZone =
                Settings.System.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) != 0
        }

        // Both automatic time and automatic time zone must be on; if either is off the user is
        // told to change the settings.
        if (!autoTime || !timeZone) {
            val title = context.resources.getString(R.string.msg_atencao)
            val msg = context.resources.getString(R.string.data_hora_aumtomaticas)
            val botao = context.resources.getString(R.string.btn_configurar)
            // The dialog's button opens the system date settings; a failure to start that screen
            // is only logged.
            Alerta.show(context, title, msg, botao, { _, _ ->
                try {
                    context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                } catch (e: Exception) {
                    LogTrace.logCatch(context, context.javaClass, e, true)
                }
            }, false)
            // Returns at once, while the dialog is still open, so the caller must stop its flow on
            // false and check again later.
            return false
        } else {
            return true
        }
    }

    //método para verificar se o celular está no formato de 24 horas.
    @Throws(Exception::class)
    fun format24Hours(context: Context): Boolean {
        // Reads the device's 24-hour setting; on a 12-hour device the same settings dialog as
        // above is shown and false is returned.
        val is24HourFormat = DateFormat.is24HourFormat(context)
        if (!is24HourFormat) {

            val title = context.resources.getString(R.string.msg_atencao)
            val msg = context.resources.getString(R.string.data_formato_hora)
            val botao = context.resources.getString(R.string.btn_configurar)
            Alerta.show(context, title, msg, botao, { _, _ ->
                try {
                    context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                } catch (e: Exception) {
                    LogTrace.logCatch(context, context.javaClass, e, true)
                }
            }, false)
            return false
        } else {
            return true
        }
    }

    //método que valida o preço ao enviar o form
    @Throws(Exception::class)
    fun validaEditTextPreco(edt: EditText, context: Context): Boolean {
        // The field's parent must be a LinearLayout, otherwise the cast throws; the parent's
        // visibility decides whether the price is required.
        val ll = edt.parent as LinearLayout
        // A visible but empty price fails and takes focus.
        if (ll.visibility == View.VISIBLE && edt.text.toString().isEmpty()) {
            edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
            edt.isFocusable = true
            edt.isFocusableInTouchMode = true
            edt.requestFocus()
            return false
        }
        // An empty price in a hidden row passes; non-empty text is checked even when the row is
        // hidden.
        if (edt.text.toString().isEmpty()) return true
        var vlr: String = edt.text.toString()
        // Brazilian format is turned into a plain number: "R$ 1.234,56" loses "R$", any "$" and
        // the dot, then the comma becomes a dot, giving " 1234.56".
        vlr = vlr.replace("R$", "")
        vlr = vlr.replace("\$", "")
        vlr = vlr.replace(".", "")
        vlr = vlr.replace(",", ".")
        val valor: Double = vlr.toDouble()
        // A zero price fails with an alert dialog, not a field error, and the field takes focus.
        if (valor == 0.0) {
            val title = context.resources.getString(R.string.msg_atencao)
            val msg = context.resources.getString(R.string.msg_preco_maior_zero)
            Alerta.show(context, title, msg, true)
            edt.requestFocus()
            return false
        }
        return true
    }

    //MÉTODO QUE VALIDA PREÇO (NÃO PODE SER ZERO)
    @Throws(Exception::class)
    fun validaEditTextPreco(edt: EditText, context: Context, zero: Boolean): Boolean {
        // Same flow as the two-argument version; zero set to false accepts a price of 0.0.
        val ll = edt.parent as LinearLayout
        if (ll.visibility == View.VISIBLE && edt.text.toString().isEmpty()) {
            edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
            edt.isFocusable = true
            edt.isFocusableInTouchMode = true
            edt.requestFocus()
            return false
        }
        if (edt.text.toString().isEmpty()) return true
        var vlr: String = edt.text.toString()
        vlr = vlr.replace("R$", "")
        vlr = vlr.replace("\$", "")
        vlr = vlr.replace(".", "")
        vlr = vlr.replace(",", ".")
        val valor: Double = vlr.toDouble()
        if (zero) {
            if (valor == 0.0) {
                val title = context.resources.getString(R.string.msg_atencao)
                val msg = context.resources.getString(R.string.msg_preco_maior_zero)
                Alerta.show(context, title, msg, true)
                edt.requestFocus()
                return false
            }
        }
        return true
    }

    //VALIDAÇÃO DE DATA
    @Throws(Exception::class)
    fun validaEditTextData(edt: EditText, context: Context, tamanho: Int?): Boolean {
        var ret = true
        // Empty text fails with the required-field message and the length and date checks are
        // skipped.
        if (edt.text.toString().isEmpty()) {
            edt.error = context.resources.getString(R.string.campo_obrigatorio)
            ret = false
        } else {
            // tamanho must not be null once the field has text, or !! throws; text shorter than
            // tamanho fails with _CARACTERES replaced by that length.
            if (edt.text.toString().length < tamanho!!) {
                val erro = context.resources.getString(R.string.min_caracteres_data)
                edt.error = erro.replace("_CARACTERES", tamanho.toString())
                ret = false
            } else {
                if (edt.text.toString().length >= tamanho) {
                    try {
                        val sdf = SimpleDateFormat("dd/MM/yyyy")
                        // Non-lenient parsing rejects values like day 32 or month 13 instead of
                        // rolling them into the next month or year.
                        sdf.isLenient = false
                        sdf.parse(edt.text.toString())
                    } catch (e: ParseException) {
                        edt.error = context.resources.getString(R.string.valid_caracteres_data)
                        ret = false
                    }

                }
            }
        }
        return ret
    }

    //método para validar a imagem do perfil e salvar no dispositivo;
    @Throws(Exception::class)
    fun validaImagemPerfil(context: Context, foto: String, codPessoa: Int?): Boolean {
        /*
        *verificando se existe um versão da foto
        * caso no exista devemos fazer o donwaload da foto no serve e salvar no celular
        *
        */
        val dirFiles = context.getExternalFilesDir(null)
        //criando a pasta SPOT na raiz do celular.
        var dirRoot = File(
            dirFiles!!.getAbsolutePath() + File.separator
                    + context.resources.getString(R.string.db_name_directory)
        )
        // Builds <external files>/<db_name_directory>/<codPessoa>, creating each folder when
        // missing; a null codPessoa gives a folder named "null".
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + codPessoa)
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }
        //endereço do diretório para detectar a foto;
        val destino = dirRoot.getAbsolutePath()
        val file = File(destino, foto)
        // Downloads only when the photo file is not there yet, filling _CODPESSOA and _IMAGEM in
        // the endpoint template; an existing local copy is reused.
        if (!file.isFile) {
            //endereço para download da foto
            var enderecoDownloadFoto = EndPoint.url_download_foto_perfil
            enderecoDownloadFoto = enderecoDownloadFoto.replace("_CODPESSOA", codPessoa.toString())
            enderecoDownloadFoto = enderecoDownloadFoto.replace("_IMAGEM", foto)
            CarregaImagemDaUrl.retornaImagem_2(context, enderecoDownloadFoto, file)
        }
        // Returns true in every path; errors show up only as exceptions from the folder or
        // download calls.
        return true
    }

    //MÉTODO QUE MOSTRA A IMAGEM DO PERFIL;
    @Throws(Exception::class)
    fun mostraImagemUsuario(
        context: Context,
        campoFoto: CircleImageView,
        foto: String,
        codPessoa: Int?
    ) {
        // Looks in the same per-person folder that validaImagemPerfil fills; when the file is
        // absent the view is left unchanged.
        val dirFiles = context.getExternalFilesDir(null)
        val dirRoot = File(
            dirFiles!!.getAbsolutePath() + File.separator
                    + context.resources.getString(R.string.db_name_directory)
        )
            .absolutePath
        val diretorio = File(dirRoot, codPessoa.toString()).absolutePath
        val file = File(diretorio, foto)
        if (file.isFile) {
            // The bitmap is rotated to match the photo's orientation and sized for 300 by 300.
            val bmp = SupportImagem.ajustOrientation(file, 300, 300)
            campoFoto.setImageBitmap(bmp)
        }
    }

    /***MÉTODO RESPONSAVEL POR RETORNAR FOTO DA CAMERA DO APARELHO***/
    @Throws(Exception::class)
    fun retornaCameraCelStringFoto(
        activity: Activity,
        codPessoa: Int?,
        tipo: Int?
    ): String? {
        // A null path from CriarFileTemporarioStringFoto makes !! throw; the file itself is not
        // created here, only its path.
        val filetemp = CriarFileTemporarioStringFoto(codPessoa, activity)
        val file = File(filetemp!!)
        val photoPath: Uri?
        photoPath = FileProvider.getUriForFile(activity, "br.com.jalvetec.ambev.provider", file)
        if (photoPath != null) {
            // The camera app writes the full-size photo to the EXTRA_OUTPUT URI, so the photo ends
            // up at the returned path.
            val mIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoPath)
            // tipo becomes the request code, which the caller's onActivityResult uses to tell
            // which capture ended.
            activity.startActivityForResult(mIntent, tipo!!)
        } else {
            val title = activity.resources.getString(R.string.msg_atencao)
            val msg = activity.resources.getString(R.string.msg_erro_foto)
            Alerta.show(activity, title, msg, true)
        }
        // The caller must keep this path, since the result intent does not carry it.
        return filetemp
    }


    //MÉTODO RESPONSAVEL POR RETORNAR FOTO DA CAMERA DO APARELHO***/
    fun retornaCameraCelString(
        activity: Activity,
        context: Context,
        nomeDiretorio: String,
        tipo: Int?
    ): String? {
        var filetemp: String? = null
        try {
            // Any failure, including a null path, is logged and the method returns what it had,
            // which may be null.
            filetemp = CriarFileTemporarioString(nomeDiretorio, context)
            val photoPath =
                FileProvider.getUriForFile(context, "br.com.jalvetec.ambev.provider", File(filetemp!!))
            if (photoPath != null) {
                val mIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, photoPath)
                // tipo must be non-null, otherwise !! throws inside the try and the error is only
                // logged.
                activity.startActivityForResult(mIntent, tipo!!)
            } else {
                val title = "Atenção."
                val msg = "Erro ao capturar a foto"
                Alerta.show(context, title, msg, false)
            }
        } catch (e: Exception) {
            // If the failure came after the path was built, the path is still returned even though
            // no camera was started.
            LogTrace.logCatch(context, activity.javaClass, e, true)
        }
        return filetemp
    }

    //MÉTODO RESPONSAVEL POR RETORNAR FOTO DA CAMERA DO APARELHO***/
    fun retornaCameraCelStringFragment(
        fragment: Fragment,
        context: Context,
        nomeDiretorio: String,
        tipo: Int?
    ): String? {
        var filetemp: String? = null
        try {
            filetemp = CriarFileTemporarioString(nomeDiretorio, context)
            val file = File(filetemp!!)
            val photoPath: Uri?
            photoPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FileProvider.getUriForFile(context, "br.com.jalvetec.ambev.provider", file)
            } else {
                Uri.fromFile(file)
            }
            val mIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoPath)
            fragment.startActivityForResult(mIntent, tipo!!)
        } catch (e: Exception) {
            LogTrace.logCatch(context, context.javaClass, e, true)
        }
        return filetemp
    }

    /***método para criar um diretório temporário para a foto da camera***/
    @Throws(Exception::class)
    fun CriarFileTemporarioString(nomeDiretorio: String, context: Context): String? {
        // Builds <external
        // files>/<db_name_directory>/<nomeDiretorio>/<nomeDiretorio>_<yyyyMMdd_HHmmss>.jpg without
        // creating the file.
        val dirFiles = context.getExternalFilesDir(null)
        var dirRoot = File(
            dirFiles!!.getAbsolutePath() + File.separator
                    + context.resources.getString(R.string.db_name_directory)
        )
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }
        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + nomeDiretorio)
        // mkdirs also creates any missing parent, so the subfolder exists after this test unless
        // creation fails, in which case null is returned.
        if (dirRoot.exists() || dirRoot.mkdirs()) {
            val timestamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(
                Date()
            )
            // Example: nomeDiretorio "loja" gives ".../loja/loja_<yyyyMMdd_HHmmss>.jpg"; two calls
            // within the same second produce the same path.
            val fullpath = File(
                dirRoot.path + File.separator + nomeDiretorio + "_" + timestamp + ".jpg"
            ).absolutePath
            return fullpath
        }
        //caso deva for null a imagem não vai ser exibida.
        return null
    }

    //método de criação de uma string temporaria da foto do perfil para cada usuario do app;
    @Throws(Exception::class)
    fun CriarFileTemporarioStringFoto(codPessoa: Int?, activity: Activity): String? {
        // The per-person folder sits under db_name_directory; mkdirs below creates both levels
        // when needed.
        val dirFiles = activity.getExternalFilesDir(null)
        var dirRoot = File(
            dirFiles!!.getAbsolutePath() + File.separator
                    + activity.resources.getString(R.string.db_name_directory)
        )
        val destino = dirRoot.absolutePath
        dirRoot = File(destino, codPessoa.toString())
        if (dirRoot.exists() || dirRoot.mkdirs()) {
            // The timestamp's SimpleDateFormat pattern is the text returned by
            // FormataData.retornaDataFormat(FormataData.DataFoto), and the name ends with "_"
            // before ".jpg".
            val dateFormat = FormataData.retornaDataFormat(FormataData.DataFoto)
            val timestamp = SimpleDateFormat(dateFormat, Locale.getDefault()).format(Date())
            val fullpath = File(
                dirRoot.path + File.separator + codPessoa + "_" + timestamp + "_" + ".jpg"
            ).absolutePath
            return fullpath
        }
        //caso deva for null a imagem não vai ser exibida.
        return null
    }

    @Throws(Exception::class)
    fun mostraImagem(campoFoto: View, caminhoFoto: String?) {
        // A null path or a path that is not a file leaves the view unchanged.
        if (caminhoFoto != null) {
            val arquivo = File(caminhoFoto)
            if (arquivo.isFile) {
                // The bitmap is oriented and sized for 640 by 480 before display.
                val bmpFoto = SupportImagem.ajustOrientation(arquivo, 640, 480)
                if (campoFoto is CircleImageView) campoFoto.setImageBitmap(bmpFoto) else if (campoFoto is ImageView) campoFoto.setImageBitmap(
                    bmpFoto
                )
                // The path is stored in the view's tag so later code can read which file is shown.
                campoFoto.tag = caminhoFoto
            }
        }
    }


    //método que retorna um snack
    @Throws(Exception::class)
    fun mensagemSnack(
        v: View, mensagem: String, idColor: Int?,
        icone: Int?
    ) {
        // The LENGTH_SHORT given here is replaced below by a 10 second duration.
        val snackbar = Snackbar.make(v, mensagem, Snackbar.LENGTH_SHORT)
        val view = snackbar.view
        // idColor is a background resource id and must not be null; icone null shows no icon.
        view.setBackgroundResource(idColor!!)
        val textView = view.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icone ?: 0, 0)
        textView.gravity = Gravity.CENTER
        textView.maxLines = 4
        // 10000 ms, so the message stays long enough for up to four lines of text.
        snackbar.duration = 10000
        snackbar.setActionTextColor(v.context.resources.getColor(R.color.branco))
        // The OK action only dismisses the snackbar.
        snackbar.setAction("OK") { v -> snackbar.dismiss() }
        snackbar.show()
    }

    //método que abre dialog na activity
    @Throws(Exception::class)
    fun showImageGallery(context: Context, imagemBitmap: Bitmap, vB: View?) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1f
        )
        // context must be an Activity, since its layout inflater is taken by cast.
        val builder = AlertDialog.Builder(context, R.style.MyAlertDialogStyleDialog)
        val inflater = (context as Activity).layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_show_image, null)
        val image = vi.findViewById<TouchImageView>(R.id.timageproduto)
        val fechar = vi.findViewById<ImageView>(R.id.fechar)
        image.setImageBitmap(imagemBitmap)
        builder.setView(vi)
        val dialog = builder.create()
        dialog.show()
        // Only the close icon restores vB's clickability; a caller that disables vB while the
        // dialog is open gets it back here.
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    //método que abre dialog na activity
    @Throws(Exception::class)
    fun showImageGallery(context: Context, url: String, vB: View?) {
        //configurações para mostrar imagem.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1f
        )
        val builder = AlertDialog.Builder(context, R.style.MyAlertDialogStyleDialog)
        val inflater = (context as Activity).layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_show_image, null)
        val image = vi.findViewById<TouchImageView>(R.id.timageproduto)
        val fechar = vi.findViewById<ImageView>(R.id.fechar)
        // Same dialog, but the image is loaded from a URL instead of a bitmap already in memory.
        CarregaImagemDaUrl.carregaImagen(context, image, url)
        builder.setView(vi)
        val dialog = builder.create()
        dialog.show()
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    //método que abre dialog na activity
    @Throws(Exception::class)
    fun showImageGallery_2(context: Context, url: String, vB: View?, tipo: Int) {
        //configurações para mostrar imagem.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1f
        )
        val builder = AlertDialog.Builder(
            context,
            R.style.MyAlertDialogStyleDialog
        )
        val inflater = (context as Activity).layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_show_image, null)
        val image = vi.findViewById<TouchImageView>(R.id.timageproduto)
        val fechar = vi.findViewById<ImageView>(R.id.fechar)
        // tipo 1 loads url as a web address; any other value treats url as a local file path
        // through mostraImagem.
        if (tipo == 1) {
            CarregaImagemDaUrl.carregaImagen(context, image, url)
        } else mostraImagem(image, url)
        builder.setView(vi)
        val dialog = builder.create()
        dialog.show()
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }


    //método que mostra a lista do produto;
    @Throws(Exception::class)
    fun show_lista_produto(
        context: Fragment,
        lista: ArrayList<CodeData>,
        vB: View?
    ) {
        // The fragment must be attached, since its context and activity are read with !!.
        val builder = AlertDialog.Builder(
            context.context!!,
            R.style.MyAlertDialogStyleDialog
        )
        val inflater = context.activity!!.layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_lista_produto, null)
        val fechar = vi.findViewById<FloatingActionButton>(R.id.fechar)
        val recyclerLista = vi.findViewById<RecyclerView>(R.id.recycle_lista)
        recyclerLista.setHasFixedSize(true)
        recyclerLista.layoutManager = LinearLayoutManager(context.context)
        recyclerLista.addItemDecoration(DividerItemDecoration(context.context, DividerItemDecoration.VERTICAL))
        val recycle = RecycleDialogProdutoCodeData(context.context!!, lista)
        recyclerLista.adapter = recycle
        builder.setView(vi)
        val dialog = builder.create()
        // The dialog cannot be cancelled by back or outside taps, so the close button, and with it
        // onRetorno, is the only way out.
        dialog.setCancelable(false)
        dialog.setTitle("TIPO MPDV")
        dialog.show()
        // On close the fragment is cast to FragmentoDialogoProduto to call onRetorno; any other
        // fragment type makes the cast throw.
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            (context as FragmentoDialogoProduto).onRetorno()

        }
    }

    /*MÉTODO ABRIR A GALERIA DE IMAGENS*/
    fun abrirGaleria(mFrag: Fragment, retorno: Int?) {
        // SpotCameraConfig is global, so these settings stay in place for every later camera or
        // gallery launch until another call changes them.
        try {
            //*chamando como fragmento na activity
            SpotCameraConfig.buttonColor = mFrag.activity!!.resources.getString(R.string.color_projeto) //define cor hexadecimal
            // Requested photo size as a width x height string.
            SpotCameraConfig.photoSize = "1600x900" //define o tamanho da foto
            // The temporary file is at <external files>/temp_file.jpeg, the same path for every
            // launch.
            SpotCameraConfig.tempFilePath = mFrag.activity!!.getExternalFilesDir(null).toString() + "/temp_file.jpeg" //caminho do arquivo temporário
            SpotCameraConfig.withGallery = false
            // The request code is also sent as the "tipo" extra; a null retorno makes the
            // Serializable cast throw, which is caught and logged.
            val i = Intent(mFrag.context, SpotGallery::class.java)
                .putExtra("tipo", retorno as Serializable)
            mFrag.startActivityForResult(i, retorno!!)
        } catch (ex: Exception) {
            LogTrace.logCatch(mFrag.activity!!, this.javaClass, ex, true)
        }
    }

    /*MÉTODO ABRIR A GALERIA DE IMAGENS*/
    fun abrirGaleria(activity: Activity, retorno: Int?) {
        // Activity version of the gallery launch, with the same global settings and the request
        // code sent as "tipo".
        try {
            //*chamando como activity
            SpotCameraConfig.buttonColor = activity.resources.getString(R.string.color_projeto) //define cor hexadecimal
            SpotCameraConfig.photoSize = "1600x900" //define o tamanho da foto
            SpotCameraConfig.tempFilePath = activity.getExternalFilesDir(null).toString() + "/temp_file.jpeg" //caminho do arquivo temporário
            SpotCameraConfig.withGallery = false
            val i = Intent(activity, SpotGallery::class.java)
                .putExtra("tipo", retorno as Serializable)
            activity.startActivityForResult(i, retorno!!)
        } catch (ex: Exception) {
            LogTrace.logCatch(activity, this.javaClass, ex, true)
        }
    }


    //método para tranformar um vetor em string

    @Throws(Exception::class)
    fun implodeString(array: Array<String>, separador: String): String {
        // Joins with the separator between items: ["a","b","c"] with "," gives "a,b,c"; one item
        // comes back as is, none gives "".
        if (array.isEmpty()) return ""
        if (array.size < 2) return array[0]
        val idList = StringBuffer()
        for (i in array.indices) {
            if (i != 0) {
                idList.append(separador)
            }
            idList.append(array[i])
        }
        return idList.toString()
    }

    @Throws(Exception::class)
    fun implodeString_2(array: List<String>, separador: String): String {
        // List version of implodeString with the same results.
        if (array.isEmpty()) return ""
        if (array.size < 2) return array[0]
        val idList = StringBuffer()
        for (i in array.indices) {
            if (i != 0) {
                idList.append(separador)
            }
            idList.append(array[i])
        }
        return idList.toString()
    }

    //método que manipula o componente de loading em qualquer activity
    fun manipulaLoading(context: Context, valor: Int, mensagem: String, opcao: Int) {
        (context as Activity).runOnUiThread {
            // opcao 1 sets the text, 2 the current progress, 3 the maximum; any other value does
            // nothing. Running on the UI thread lets background work call this, and context must
            // be an Activity.
            if (opcao == 1) {
                // Trims characters up to and including space, such as tabs and line breaks, from
                // both ends of the message.
                Loading.setText(mensagem.trim { it <= ' ' })
            } else if (opcao == 2) {
                Loading.setProgressValue(valor)
            } else if (opcao == 3) {
                Loading.setProgressMax(valor)
            }
        }
    }

    //método para mostrar a imagem a partir de um objeto draw
    @Throws(Exception::class)
    fun mostraImagemDrawable(campoFoto: ImageView, mDraw: Drawable) {
        // CENTER_CROP fills the view and cuts off what does not fit, keeping the middle of the
        // image.
        campoFoto.scaleType = ImageView.ScaleType.CENTER_CROP //recorta a imagem centralizada para preencher o campo
        campoFoto.setImageDrawable(mDraw)
    }

    //método de retorno do caminho da foto
    fun retornaPathImage(uri: Uri, context: Context): String? {
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) { // ExternalStorageProvider
            // Document URIs are resolved by provider; other content URIs go to the data column,
            // except the photos authority, which returns the last path segment; file URIs return
            // their path. A URI with no scheme makes scheme!! throw.
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(Regex(":")).dropLastWhile { it.isEmpty() }
                    .toTypedArray()//captura a parte depois do "":" na URI retorno.
                // Example: document id "primary:DCIM/x.jpg" gives the external storage root plus
                // "/DCIM/x.jpg"; ids on other volumes fall through and return null.
                if ("primary".equals(split[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
                // TODO handle non-primary volumes
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id is read as a Long, so a non-numeric id throws
                // NumberFormatException.
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                        id
                    )
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                // Example: "image:42" queries the images table with _id = 42. Only image, video
                // and audio are mapped, so any other type leaves contentUri null and getDataColumn
                // throws on uri!!.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {

            // Return the remote address
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(
                context,
                uri,
                null,
                null
            )
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }
        // Reached for documents from other providers, non-primary volumes and schemes other than
        // content and file.
        return null
    }

    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Reads the "_data" column of the first matching row, or null when the query returns no
        // cursor or no rows.
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            // uri must be non-null; !! throws before the query otherwise.
            cursor =
                context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            // The cursor is closed in every path, including the early return and any exception.
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    //MÉTODO QUE ESCOLHE A ANIMAÇÃO DO RECYCLER VIEW
    fun mScrolled(view: FloatingActionButton, context: Context, ativa_desativa: Boolean): RecyclerView.OnScrollListener {
        // Returns a new FabScrollListener holding the button, the context and the flag.
        return FabScrollListener(
            ativa_desativa, view, context
        )
    }

    // MÉTODO QUE VALIDA DATA 2 > DATA 1
    @Throws(Exception::class)
    fun validaDuasDatas_2(dataInicio: String, dataFim: String): Boolean {
        // Both values must match dd/MM/yyyy; text that cannot be parsed throws ParseException.
        val format = SimpleDateFormat("dd/MM/yyyy")
        val dataInic = format.parse(dataInicio)
        val dataFinal = SimpleDateFormat("dd/MM/yyyy").parse(dataFim)

        // true when the end day equals or follows the start day; only an end before the start
        // gives false.
        return if (dataFinal.before(dataInic)) {
            false
        } else {
            true
        }
    }

    //MÉTODO QUE VALIDA SE DATA ENTRE DUAS DATAS
    @Throws(Exception::class)
    fun validaDataDias(data_1: String, dias: Int): Boolean {
        // Today's date, as text in FormataData.DiaMesAno, is parsed with dd/MM/yyyy, so that
        // format must produce text this pattern can read.
        val data: String = FormataData.retornaDataFormat(FormataData.DiaMesAno)
        /*** CONVERTENDO A DATA DE INICIO ****/
        val dt1 = SimpleDateFormat("dd/MM/yyyy").parse(data_1)
        val dt2 = SimpleDateFormat("dd/MM/yyyy").parse(data)
        val difference = dt1.time - dt2.time
        // Milliseconds become whole days by integer division, truncated toward zero: a date three
        // days ahead gives 3, today gives 0, a past date gives a negative number.
        val diferenca = difference / 1000 / 60 / 60 / 24
        // With dias 2, a date three days ahead gives 3 > 2 and false; today and every past date
        // give true.
        return diferenca <= dias
    }

    //MÉTODO QUE VERIFICA SE O APP TA RODADNO.
    @Throws(Exception::class)
    fun checkAppIsRunning(context: Context): Boolean {
        // Compares the names of the running processes the system reports with this app's package
        // name.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = manager.runningAppProcesses
        if (procInfos != null) {
            for (processInfo in procInfos) {
                // Only a process named exactly like the package counts; processes with a ":suffix"
                // name do not match.
                if (processInfo.processName == context.packageName) {
                    return true
                }
            }
        }
        return false
    }

    //mensagem em Toast
    @Throws(Exception::class)
    fun ToastMessage(texto: String, context: Context) {
        // Shows a custom layout at the top of the screen for the long toast duration.
        val toast = Toast(context)
        //Uso o .inlfate() para inflar o Layout que criamos xml para a Toast
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
        //Carrego o TextView do nosso layout
        val textToast = view.findViewById<TextView>(R.id.texto)
        // Seto o valor do nosso TextView com o valor passado à função
        textToast.text = texto
        //Seto a gravidade do texto.
        toast.setGravity(Gravity.TOP, 0, 0)
        //seto a duração
        toast.duration = Toast.LENGTH_LONG
        //Atribuo o Layout inflado na variável ao layout da nossa Toast
        toast.view = view
        //Exibo a Toast :)
        toast.show()
    }

    //método que copia a foto da URI para a pasta do roteiro
    @Throws(java.lang.Exception::class)
    fun retornaCaminhoFotoURINew(uriAtual:Uri?, codRoteiro:Int, nomefoto:String?, context: Context):String{
        // Copies the content behind the URI into <external
        // files>/<db_name_directory>/<name_directory_fotos>/<codRoteiro>, creating each folder
        // when missing.
        val dirFiles = context.getExternalFilesDir(null)
        //criando a pasta SPOT na raiz do celular.
        var dirRoot = File(dirFiles!!.getAbsolutePath() + File.separator + context.resources.getString(R.string.db_name_directory))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + context.resources.getString(R.string.name_directory_fotos))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + codRoteiro)
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        val caminhoImagem = dirRoot.getAbsolutePath()

        // nomefoto must be non-null; the new name is
        // <nomefoto>_<codRoteiro>_<yyyyMMdd_HHmmss>.jpg.
        val filetemp = caminhoImagem?.let { CriarFileTemporarioStringRoteiro(it!!, nomefoto!!, codRoteiro) }
        val file = File(filetemp!!)

        var caminho = ""

        var out: OutputStream? = null
        var ins: InputStream? = null
        try {
            // uriAtual must be non-null; openInputStream can return null, and then ins!! throws.
            ins = context.contentResolver.openInputStream(uriAtual!!)
            out = FileOutputStream(file)
            // Transfer bytes from in to out
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the len bytes just read.
            while (ins!!.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
            // FileOutputStream creates the file, so even a zero-byte copy yields an existing path.
            caminho = if (file.isFile) {
                file.absolutePath
            } else {
                ""
            }
        } finally {
            // Ensure that the streams are closed even if there's an exception
            ins?.close()
            out?.close()
        }
        // An empty or missing path throws with a message meant for the user.
        if (!File(caminho).isFile) {
            throw Exception("A foto não foi atualizada, por favor tente novamente")
        }
        return caminho
    }


    //método que copia a foto da URI para a pasta do chat
    @Throws(Exception::class)
    fun retornaCaminhoFotoURINewChat(uriAtual:Uri?, chat:String , nomefoto:String?, context: Context):String{
        // Same copy as the route version, but the last folder is named after the chat string.
        val dirFiles = context.getExternalFilesDir(null)
        //criando a pasta SPOT na raiz do celular.
        var dirRoot = File(dirFiles!!.getAbsolutePath() + File.separator + context.resources.getString(R.string.db_name_directory))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + context.resources.getString(R.string.name_directory_fotos))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + chat)
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        val caminhoImagem = dirRoot.getAbsolutePath()

        // The copy keeps the picked file's type (image, PDF, video), taken from its MIME type or its name.
        val extensao = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uriAtual!!))
            ?: MimeTypeMap.getFileExtensionFromUrl(uriAtual.toString()).ifEmpty { "jpg" }
        // Example: a picked item with MIME type "application/pdf" gets extension "pdf"; with no
        // MIME type and no extension in the URI it gets "jpg".
        val filetemp = caminhoImagem?.let { CriarFileTemporarioStringChat(it!!, chat!!, extensao) }
        val file = File(filetemp!!)

        var caminho = ""

        var out: OutputStream? = null
        var ins: InputStream? = null
        try {
            // The URI is opened again here after its type was read above; the input stream is read
            // from the start.
            ins = context.contentResolver.openInputStream(uriAtual!!)
            out = FileOutputStream(file)
            // Transfer bytes from in to out
            val buf = ByteArray(1024)
            var len: Int
            while (ins!!.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
            caminho = if (file.isFile) {
                file.absolutePath
            } else {
                ""
            }
        } finally {
            // Ensure that the streams are closed even if there's an exception
            ins?.close()
            out?.close()
        }
        if (!File(caminho).isFile) {
            throw Exception("A foto não foi atualizada, por favor tente novamente")
        }
        return caminho

    }

    // pasta das fotos
    @Throws(Exception::class)
    fun onCaminhoFotoChat(context: Context):String{
        // Returns <external
        // files>/<db_name_directory>/<name_directory_fotos>/<name_directory_chat>, creating each
        // missing folder.
        val dirFiles = context.getExternalFilesDir(null)
        //criando a pasta SPOT na raiz do celular.
        var dirRoot = File(dirFiles!!.getAbsolutePath() + File.separator + context.resources.getString(R.string.db_name_directory))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator + context.resources.getString(R.string.name_directory_fotos))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        dirRoot = File(dirRoot.getAbsolutePath() + File.separator +  context.resources.getString(R.string.name_directory_chat))
        if (!dirRoot.isDirectory) {
            dirRoot.mkdirs()
        }

        return dirRoot.getAbsolutePath()
    }

    /***método para criar um diretório temporário para a foto da galeria***/
    @Throws(Exception::class)
    fun CriarFileTemporarioStringRoteiro(
        diretorio: String,
        nomefoto: String,
        codRoteiro: Int): String {
        // Example: directory "/x", nomefoto "gondola" and codRoteiro 7 give
        // "/x/gondola_7_<yyyyMMdd_HHmmss>.jpg".
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            .format(Date())
        val fullpath = (diretorio.let{ diretorio } + File.separator + nomefoto.let{ nomefoto } +
                    "_" + codRoteiro + "_" + timeStamp + ".jpg").let { File(it).absolutePath }
        return fullpath
    }

    /***método para criar um diretório temporário para a foto do chat***/
    @Throws(Exception::class)
    fun CriarFileTemporarioStringChat(
        diretorio: String,
        chat: String,
        extensao: String): String {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            .format(Date())
        // Gives "<diretorio>/<chat>_yyyyMMdd_HHmmss.<extensao>", with the same one-second resolution.
        val fullpath = (diretorio.let{ diretorio } + File.separator + chat.let{ chat } + "_" + timeStamp + "." + extensao).let { File(it).absolutePath }
        return fullpath
    }

    // método que verifica se o roteiro respeita a ordem de visita
    @Throws(Exception::class)
    fun validaOrdem(roteiro: Roteiro, context: Context): Boolean {
        var ret:Boolean
        // The VALIDA_ORDEM_VISITA setting must exist in the configuration table, since !! throws
        // when select returns null.
        val db = SqliteDataBaseHelper.openDB(context)
        val configuracaoDAOHelper = ConfiguracaoDAOHelper(db)
        //pegando as configurações
        val config: Configuracao? = configuracaoDAOHelper.select("VALIDA_ORDEM_VISITA")
        // Only the text "1" turns the check on; any other value lets every visit pass.
        if (config!!.descricao == "1") {
            val roteiroDAOHelper = RoteiroDAOHelper(db)
            // The route DAO decides, using the same database handle, whether this visit respects
            // the order.
            ret = roteiroDAOHelper.validaVisita(roteiro)
        } else {
            ret = true
        }
        return ret
    }


    // método que mostra a lista do ponto extra;
    @Throws(Exception::class)
    fun show_lista_ponto_extra(context: Activity, lista: ArrayList<CodeData>, vB: View?, tipo: String) {
        // Same list dialog as show_lista_produto, with the title taken from tipo and an Activity
        // host.
        val builder = AlertDialog.Builder(context, R.style.MyAlertDialogStyleDialog)
        val inflater = context.layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_lista_produto, null)
        val fechar = vi.findViewById<FloatingActionButton>(R.id.fechar)
        val recyclerLista = vi.findViewById<RecyclerView>(R.id.recycle_lista)
        recyclerLista.setHasFixedSize(true)
        recyclerLista.layoutManager = LinearLayoutManager(context)
        recyclerLista.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val recycle = RecycleDialogProdutoCodeData(context, lista)
        recyclerLista.adapter = recycle
        builder.setView(vi)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setTitle(tipo)
        dialog.show()
        // On close the host must be an ActivityColetaPontoExtra, or the cast throws before
        // onRetorno.
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            (context as ActivityColetaPontoExtra).onRetorno()
        }
    }

    // método que mostra a lista da foto de execução;
    @Throws(Exception::class)
    fun show_lista_foto_execucao(context: Activity, lista: ArrayList<CodeData>, vB: View?, tipo: String) {
        // Same list dialog; on close the host must be an ActivityColetaFotoExecucao.
        val builder = AlertDialog.Builder(context, R.style.MyAlertDialogStyleDialog)
        val inflater = context.layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_lista_produto, null)
        val fechar = vi.findViewById<FloatingActionButton>(R.id.fechar)
        val recyclerLista = vi.findViewById<RecyclerView>(R.id.recycle_lista)
        recyclerLista.setHasFixedSize(true)
        recyclerLista.layoutManager = LinearLayoutManager(context)
        recyclerLista.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val recycle = RecycleDialogProdutoCodeData(context, lista)
        recyclerLista.adapter = recycle
        builder.setView(vi)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setTitle(tipo)
        dialog.show()
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            (context as ActivityColetaFotoExecucao).onRetorno()
        }
    }

    // método que mostra a lista da campanha mpdv;
    @Throws(Exception::class)
    fun show_lista_campanha_mpdv(context: Activity, lista: ArrayList<CodeData>, vB: View?, tipo: String) {
        // Same list dialog; on close the host must be an ActivityColetaCampanhaMpdv.
        val builder = AlertDialog.Builder(context, R.style.MyAlertDialogStyleDialog)
        val inflater = context.layoutInflater
        val vi = inflater.inflate(R.layout.layout_dialog_lista_produto, null)
        val fechar = vi.findViewById<FloatingActionButton>(R.id.fechar)
        val recyclerLista = vi.findViewById<RecyclerView>(R.id.recycle_lista)
        recyclerLista.setHasFixedSize(true)
        val recycle = RecycleDialogProdutoCodeData(context, lista)

        recyclerLista.layoutManager = LinearLayoutManager(context)
        recyclerLista.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerLista.adapter = recycle
        builder.setView(vi)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setTitle(tipo)
        dialog.show()
        // Redraws the list once the dialog is visible.
        recycle.notifyDataSetChanged()
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            (context as ActivityColetaCampanhaMpdv).onRetorno()
        }
    }

    fun setTags(pTextView: TextView, pTagString: String) {
        // Makes each #tag in the text clickable through ClickableTagSpan; LinkMovementMethod below
        // routes touches to those spans.
        val string:SpannableString = SpannableString(pTagString)

        var haveFirst:Int = -1;

        // Empty text gives an empty range, so no span is set and the text is shown as is.
        for(i in 0..pTagString.length-1) {
            // A '#' starts a tag; a second '#' before a space moves the start, so "#a#b " marks
            // only "#b".
            if(pTagString[i] == '#'){
                haveFirst = i;
            } else if(pTagString[i] == ' ' || pTagString[i] == '\n' || (i == pTagString.length -1)) {
                // A tag ends at a space, a line break or the last character; example "oi #a b"
                // marks indexes 3 to 5, the text "#a".
                if(!(haveFirst == -1)) {
                    var endID:Int = i
                    // At the last character the end is moved one past it so that character is
                    // included: "x #ab" marks "#ab". A '#' that is itself the last character
                    // starts a tag that never closes.
                    if(i == pTagString.length - 1) endID = i + 1;
                    val tag:String = pTagString.substring(haveFirst, endID);
                    // Each tag gets its own span, holding the tag text with the '#'.
                    string.setSpan(ClickableTagSpan(tag), haveFirst, endID, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    haveFirst = -1;
                }
            }
        }
        // Without this movement method the clickable spans would not receive touches.
        pTextView.movementMethod = LinkMovementMethod.getInstance()
        pTextView.setText(string)
    }

    //FUNÇÃO QUE BUSCA POR PALAVRAS-CHAVE.
    fun setSearchTextHighlightSimpleSpannable(textView: TextView, fullText: String?, searchText: String?) {
        // Null or empty search text shows the full text with no highlight; a null fullText is only
        // accepted in this branch, since the other branch casts it.
        if (searchText == null || searchText.length == 0) {
            textView.text = fullText
        } else {
            val text = fullText as CharSequence
            val wordToSpan: Spannable =  SpannableStringBuilder(text)
            // o texto buscado é tratado literalmente, não como expressão regular
            val matcher = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(text)
            // Every match is marked, case-insensitive: searching "co" in "Coca cola" marks indexes
            // 0 to 2 and 5 to 7.
            while (matcher.find()) {
                val startIndex = matcher.start()
                val endIndex = matcher.end()
                // A single-state color list, so the fixed text color applies in every state; the
                // span also makes the match bold.
                val textColor = ColorStateList(
                    arrayOf(intArrayOf()),
                    intArrayOf(-0x5ef6ff)
                )
                wordToSpan.setSpan(
                    TextAppearanceSpan(
                        null,
                        Typeface.BOLD,
                        -1,
                        textColor,
                        null
                    ), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Fixed background color behind each match.
                wordToSpan.setSpan(
                    BackgroundColorSpan(-0x300b8),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Each match is drawn 1.25 times the normal size.
                wordToSpan.setSpan(
                    RelativeSizeSpan(1.25f),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // SPANNABLE keeps the spans attached to the text shown.
            textView.setText(wordToSpan, TextView.BufferType.SPANNABLE)
        }
    }


    // método que abre dialog na activity
    @Throws(Exception::class)
    fun showImageGalleryChat(
        context: Context?,
        imagemBitmap: Bitmap?,
        vB: View?,
        activity: ChatActivity) {
        //configurações para mostrar imagem.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1f
        )
        // Uses the AppCompat dialog with the chat activity as host and the dialog_show_image
        // layout; close works as in showImageGallery.
        val builder =
            androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyAlertDialogStyleDialog)
        val inflater = activity.layoutInflater
        val vi = inflater.inflate(R.layout.dialog_show_image, null)
        val image = vi.findViewById<TouchImageView>(R.id.timageproduto)
        val fechar = vi.findViewById<ImageView>(R.id.fechar)
        image.setImageBitmap(imagemBitmap)
        builder.setView(vi)
        val dialog = builder.create()
        dialog.show()
        fechar.setOnClickListener {
            vB?.isClickable = true
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    fun uTCToLocal(dateFomratIn: String?, dataFormatOut: String?, datesToConvert: String?): String? {

        // If parsing fails, the input text is returned unchanged.
        var dateToReturn = datesToConvert

        val sdf = SimpleDateFormat(dateFomratIn)
        // The input is read as UTC; example with "HH:mm": "12:00" UTC becomes "09:00" on a device
        // at UTC-3.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        var gmt: Date? = null

        val sdfOutPutToSend = SimpleDateFormat(dataFormatOut)
        // The output is written in the device's default time zone.
        sdfOutPutToSend.timeZone = TimeZone.getDefault()

        try {

            // A null input makes parse throw NullPointerException, which this catch does not
            // handle.
            gmt = sdf.parse(dateToReturn)
            dateToReturn = sdfOutPutToSend.format(gmt)

        } catch (e: ParseException) {

            e.printStackTrace()
        }

        return dateToReturn
    }

    fun getFolderSize(file: File): Long {
        // Sums the byte length of every file below the given path, recursing into subfolders; for
        // a plain file it returns that file's length.
        var size: Long = 0
        if (file.isDirectory) {
            // listFiles of each folder is walked one level at a time, each child adding its own
            // total.
            for (child in file.listFiles()) {
                size += getFolderSize(child)
            }
        } else {
            size = file.length()
        }
        return size
    }

    //método para abrir o seletor de arquivos do celular
    fun abrirGaleriaChat(activity: Activity, retorno: Int?){
        try {
            // Opens the system picker for any type of content; the caller copies the chosen URI
            // with retornaCaminhoFotoURINewChat.
            val intent = Intent()
            intent.setType("*/*")
            intent.setAction(Intent.ACTION_GET_CONTENT)
            // The chooser lets the user pick which app handles the request.
            val i = Intent.createChooser(intent, "Select the photo")
            activity.startActivityForResult(i, retorno!!)
        } catch (e: Exception) {
            // Failure, including a null retorno, is only logged and nothing is shown to the user.
            Log.v("TAG", "Não é possível selecionar a foto.")
        }
    }

    //método para abrir a camera do aplicativo
    fun abrirCameraNova(activity: Activity, tipo:Int) {
        // Sets the same global SpotCameraConfig values as the gallery launch, then starts the
        // camera with tipo as request code and extra.
        try {
            //*chamando como activity
            SpotCameraConfig.buttonColor = activity.resources.getString(R.string.color_projeto) //define cor hexadecimal
            SpotCameraConfig.photoSize = "1600x900" //define o tamanho da foto
            SpotCameraConfig.tempFilePath = activity.getExternalFilesDir(null).toString() + "/temp_file.jpeg" //caminho do arquivo temporário
            // withGallery false turns off gallery access inside the camera screen.
            SpotCameraConfig.withGallery = false
           val intent = Intent(activity, SpotCamera::class.java).putExtra("tipo", tipo)
            activity.startActivityForResult(intent, tipo)
        } catch (ex: Exception) {
            LogTrace.logCatch(activity, this.javaClass, ex, true)
        }

    }

    //método para abrir a camera do aplicativo a partir de um fragmento
    fun abrirCameraNova(activity: Fragment, tipo:Int) {
        // The fragment must be attached, since its activity is read with !! for the temp path and
        // the intent.
        try {
            //*chamando como fragmento
            SpotCameraConfig.buttonColor = activity.resources.getString(R.string.color_projeto) //define cor hexadecimal
            SpotCameraConfig.photoSize = "1600x900" //define o tamanho da foto
            // This version does not set withGallery, so the camera uses whatever value the last
            // configuration left.
            SpotCameraConfig.tempFilePath = activity.activity!!.getExternalFilesDir(null).toString() + "/temp_file.jpeg" //caminho do arquivo temporário
            val intent = Intent(activity.activity!!, SpotCamera::class.java).putExtra("tipo", tipo)
            activity.startActivityForResult(intent, tipo)
        } catch (ex: Exception) {
            LogTrace.logCatch(activity.activity!!, this.javaClass, ex, true)
        }

    }

}
