/*
 * Saves a person's profile settings on the server and then locally. Given a Login, doInBackground
 * first uploads a newly taken profile photo, resized to the TAMANHO_FOTO configuration when the
 * file is an image. It then sends the Login as JSON to the configuration endpoint. Only after that
 * succeeds does it write the Login to the Login table and pass it to Login().iniciar. Every
 * failure is thrown, logged through LogTrace and returned as false, with its text in mensagem,
 * which onPostExecute passes to the CallBack_Projeto that the Context must implement.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.google.gson.Gson

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskConfiguracao(var context: Context)  : AsyncTask<Login, Void, Boolean>() {

    var callback: CallBack_Projeto = context as CallBack_Projeto
    var mensagem = ""

    override fun onPreExecute() {
        super.onPreExecute()
        // Any loading dialog still showing is hidden before this task shows its own.
        Loading.hide()
        Loading.show(context, context.resources.getString(R.string.loading_configuracao))
    }

    override fun doInBackground(vararg params: Login?): Boolean? {
        try {
           val login = params[0]

            // Only a photo taken on this screen (modificado 1) is a local file to upload; otherwise
            // fotoPerfil holds just the name of the photo already on the portal.
            if (login != null && login.modificado == 1 && !login.fotoPerfil.isNullOrEmpty()) {
                // Obtendo o tamanho da foto do perfil
                val db = SqliteDataBaseHelper.openDB(context)
                // The database is opened only for this lookup and is closed before the network
                // upload.
                val config = try {
                    ConfiguracaoDAOHelper(db).select("TAMANHO_FOTO")
                } finally {
                    SqliteDataBaseHelper.closeDB(db)
                }

                // Parse String Tamanho da foto
                var tamanho = arrayOf("640", "480")

                if (config != null)
                    // A descricao such as 640X480 is lowercased and split into [640, 480], width
                    // first. Without an x, the split gives one element, and reading the height
                    // throws, which fails the task.
                    tamanho = config.descricao!!.toLowerCase().split("x").toTypedArray()

                // Redimensionando a foto de perfil
                var file = File(login.fotoPerfil)

                if (!file.isFile)
                    throw RuntimeException(context.resources.getString(R.string.erro_foto))

                val type = Util.retornaMimeType(file, context)

                // A null MIME type throws here, and files that are not images are sent at their
                // original size.
                if (type!!.contains("image")) {
                    // Convert String in Int
                    val width = Integer.valueOf(tamanho[0])
                    val height = Integer.valueOf(tamanho[1])

                    file = SupportImagem.ajustOrientationFile(file, width, height)
                }

                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)

                // The file is uploaded under the name that retonarNomeFoto derives from its path,
                // the same name written into fotoPerfil below.
                builder.addFormDataPart("codPessoa", login.codPessoa.toString())
                builder.addFormDataPart("files[]",
                        Util.retonarNomeFoto(file.absolutePath),
                        RequestBody.create(MediaType.parse(Util.retornaMimeType(file, context)), file))

                val response = Conexao(context)
                        .file(EndPoint.url_enviar_arquivo, builder.build())
                        .execute()

                if (!response.isSuccessful)
                    throw RuntimeException(APIError.getError(response.code(), context))

                if (response.body()!!.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))

                val mensagem = response.body()!!.mMensagem!!

                if (mensagem.status == null || mensagem.status != 1)
                    throw RuntimeException(mensagem.mensagem)
            }

            // After the upload, fotoPerfil is cut from a local path down to the photo name, so the
            // JSON sent and the row saved both refer to the portal file rather than the device
            // path.
            if (login != null && !login.fotoPerfil.isNullOrEmpty()) {
                if (login.modificado != null && login.modificado == 1) {
                    val file = login.fotoPerfil
                    login.fotoPerfil = Util.retonarNomeFoto(file!!)
                }
            }

            val dadosJson = Gson().toJson(login)

            // The whole Login travels as a dadosJson query parameter built by retornaHashJson.
            val response = Conexao(context)
                    .get(EndPoint.url_configuracao, Util.retornaHashJson("=", String.format("dadosJson=%s", dadosJson)))
                    .execute()

            if (!response.isSuccessful)
                throw RuntimeException(APIError.getError(response.code(), context))

            if (response.body()!!.mMensagem == null)
                throw RuntimeException(context.resources.getString(R.string.erro_dados))

            val mensagem = response.body()!!.mMensagem!!

            if (mensagem.status == null || mensagem.status != 1)
                throw RuntimeException(mensagem.mensagem)

            // The local row and the in-memory login change only once the server has accepted the
            // data, so a failed request leaves both as they were.
            val db = SqliteDataBaseHelper.openDB(context)
            try {
                LoginDAOHelper(db).update(login!!)
                Login().iniciar(context, login, false)
            } finally {
                SqliteDataBaseHelper.closeDB(db)
            }

            return true
        } catch (ex: Exception) {
            mensagem = LogTrace.logCatch(context, context.javaClass, ex, false)
            return false
        }

    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Loading.hide()
        callback.onRetorno(result, mensagem)
    }

}
