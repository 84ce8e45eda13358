/*
 * Sends one promoter form to the server in the background. It loads the form from the local SQLite
 * database and uploads each attached photo as a multipart request. It then sends the form's JSON
 * data and marks the form as sent locally. onPreExecute shows a loading dialog, doInBackground
 * does the work, and onPostExecute hides the dialog and reports the result through the caller's
 * callback. The mensagem field is shared by these steps: it holds the server's success text or the
 * logged error text, and any exception inside the try block produces a false result.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Configuracao
import br.com.jalvetec.ambev.regras.model.DadosJson
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EnvioFotoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioPromotorDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaJsonDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class Task_Enviar_Dados_Formulario_Promotor(context: Context) : AsyncTask<Int, Void, Boolean>() {

    /**
     * The cast throws at construction unless the given context implements CallBack_Projeto.
     */
    var callback: CallBack_Projeto = context as CallBack_Projeto
    var context: Context = context
    var mensagem: String = ""

    override fun onPreExecute() {
        super.onPreExecute()
        // Any loading dialog still open is hidden before the sending dialog is shown.
        Loading.hide()
        Loading.show(context,
            context.resources.getString(R.string.loading_enviando_dados))
    }

    /**
     * params[0] is the promoter form id. The method returns true only after every photo and the
     * form data were accepted by the server.
     */
    override fun doInBackground(vararg params: Int?): Boolean {

        // This is assigned only once the database is open, so finally closes it only if opening
        // succeeded.
        var fecharDB: (() -> Unit)? = null
        try {
            Thread.sleep(200)

            // A null login throws here, which the catch turns into a false result.
            var login = Login().retornar(context)!!

            var sqLiteDatabase = SqliteDataBaseHelper.openDB(context)
            fecharDB = { SqliteDataBaseHelper.closeDB(sqLiteDatabase) }
            var db_configuracao = ConfiguracaoDAOHelper(sqLiteDatabase)
            var db_pesquisa = PesquisaDAOHelper(sqLiteDatabase)
            var db_pesquisa_json = PesquisaJsonDAOHelper(sqLiteDatabase)
            var db_form_promotor = FormularioPromotorDAOHelper(sqLiteDatabase)
            var db_envio_foto = EnvioFotoDAOHelper(sqLiteDatabase)
            var configuracao: Configuracao?
            var formPromotor = db_pesquisa.selectPesquisaFormularioPromotor(params[0]!!)

            if (formPromotor == null) {
                throw RuntimeException(context.resources.getString(R.string.erro_dados))
            }

            // photo size is configured as "WIDTHxHEIGHT"
            configuracao = db_configuracao.select("TAMANHO_FOTO")
            // The size defaults to 640x480 without a TAMANHO_FOTO setting. For example, "1024X768"
            // becomes ["1024","768"]; a value without an x leaves one element, so tamanho[1] later
            // throws and fails the task.
            var tamanho = arrayOf("640", "480")
            if (configuracao != null) {
                tamanho = configuracao.descricao!!.lowercase().split("x").toTypedArray()
            }

            var formulario = db_envio_foto.selectFormularioPromotor(formPromotor.id!!)

            // When there are no photos, the task goes straight to sending the form data.
            if (formulario != null && !formulario.isEmpty()) {
                // This is a 1-based count of accepted photos, used in the progress text.
                var quant = 1
                formulario.iterator().forEach {
                    val file = File(it.pathFoto)

                    // A missing photo file aborts the whole send before its request is built.
                    if (!file.isFile) {
                        throw RuntimeException(context.resources.getString(R.string.msg_erro_anexo_enviar))
                    }

                    var buider = MultipartBody.Builder()
                    buider.setType(MultipartBody.FORM)
                    // codPessoa 42 gives the value "formulario_42".
                    buider.addFormDataPart(
                        "codRoteiro",
                        String.format(
                            "%s_%s",
                            "formulario",
                            formPromotor.codPessoa
                        )
                    )
                    buider.addFormDataPart(
                        "data_celular",
                        FormataData.retornaDataFormat(FormataData.Numerico)
                    )
                    // The uploaded bytes come from ajustOrientationFile, sized to the configured
                    // width and height, and the part's media type comes from the file.
                    buider.addFormDataPart(
                        "files[]",
                        Util.retonarNomeFoto(file.absolutePath),
                        RequestBody.create(
                            MediaType.parse(
                                Util.retornaMimeType(
                                    file,
                                    context
                                )
                            ),
                            SupportImagem.ajustOrientationFile(
                                file,
                                tamanho[0].toInt(),
                                tamanho[1].toInt()
                            )
                        )
                    )

                    val request: Call<DadosJson> =
                        Conexao(context).file(
                            EndPoint.url_enviar_fotos,
                            buider.build()
                        )
                    // A blocking call is used because this runs on the background thread.
                    var response: Response<DadosJson> = request.execute()

                    if (!response.isSuccessful) {
                        throw RuntimeException(
                            APIError.getError(
                                response.code(),
                                context
                            )
                        )
                    } else {
                        if (response.body()!!.mMensagem == null) {
                            throw RuntimeException(context.resources.getString(R.string.erro_dados))
                        }

                        val mensagem: MensagemJson? = response.body()!!.mMensagem
                        // Status 1 means the server accepted the photo. For the second of three
                        // photos, the text gets "2" and "3" and the progress is set to 2.
                        if (mensagem!!.status == 1) {
                            var translate = context.resources.getString(R.string.loading_manipulacao_foto)
                            Util.manipulaLoading(context, 0, String.format(translate, quant.toString(), formulario.size.toString()), 1)
                            Util.manipulaLoading(context, quant, "", 2)
                            quant++
                        } else {
                            throw RuntimeException(mensagem.mensagem)
                        }
                    }

                    // Each photo record is updated only after its upload succeeds. Photos sent
                    // before a later failure stay updated while the form does not.
                    db_envio_foto.update(it)
                }
            }

            var pesquisaGson = db_pesquisa_json.selectPesquisaFormularioPromotor(formPromotor.id!!, context)
            var json = Gson().toJson(pesquisaGson)

            // The JSON and the route and person codes are passed as key=value strings, with "="
            // given as the separator.
            val request: Call<DadosJson> =
                Conexao(context).get(
                    EndPoint.url_salva_dados_formulario_promotor,
                    Util.retornaHashJson(
                        "=",
                        String.format("dadosJson=%s", json),
                        String.format("codRoteiro=%s", pesquisaGson!!.codRoteiro),
                        String.format("codPessoa=%s", login.codPessoa)
                    )
                )
            var response: Response<DadosJson> = request.execute()
            if (!response.isSuccessful) {
                throw RuntimeException(
                    APIError.getError(response.code(), context)
                )
            } else {
                if (response.body()!!.mMensagem == null) {
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))
                }

                val mensagem: MensagemJson? = response.body()!!.mMensagem
                if (mensagem!!.status == 1) {
                    // The server's success text is kept for the callback.
                    this.mensagem = mensagem.mensagem.toString()
                } else {
                    throw RuntimeException(mensagem.mensagem)
                }
            }

            // The form is marked only after all photos and the data were accepted.
            db_form_promotor.updateFormulario(formPromotor.id!!)

            return true
        } catch (e: Exception) {
            // The text returned by logCatch becomes the message passed to the callback.
            mensagem = LogTrace.logCatch(context, context.javaClass, e, false)
        } finally {
            fecharDB?.invoke()
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Loading.hide()
        // The callback receives the result and either the success or the error text.
        callback.onRetorno_3(result, mensagem)
    }

}
