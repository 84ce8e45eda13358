/*
 * Uploads one file as a multipart form on a background thread and reports the outcome to the
 * hosting Context. onPreExecute shows a loading dialog. doInBackground checks the path, passes
 * images through ajustOrientationFile, posts the file with a phone timestamp and checks the reply.
 * onPostExecute hides the dialog and hands the result, timestamp and error text to the callback.
 * The fields mensagem and dataCelular are written in the background step and read only after it.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import br.com.jalvetec.ambev.util.webclient.EndPoint
import android.content.Context
import android.os.AsyncTask
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskFotoGrupo(val context: Context) :
    AsyncTask<String, Void, Boolean>() {
    /**
     * The cast runs at construction, so a Context that does not implement CallBack_Projeto fails
     * before the task starts.
     */
    var callback: CallBack_Projeto? = context as CallBack_Projeto
    var mensagem: String? = null
    var dataCelular: String? = null
    
    override
    fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()
        Loading.show(context, context.getString(R.string.enviando_arquivo_chat))
    }
    
    override
    fun doInBackground(vararg nomeArquivo: String): Boolean {
        try {
            //Thread
            Thread.sleep(200)
            
            //Verifica dados
            if (nomeArquivo[0].isNotEmpty()) {
                
                //Verifica se o arquivo existe
                var arquivo = File(nomeArquivo[0])
                // A missing path or a directory fails with the erro_foto text, which the catch
                // below keeps.
                if (!arquivo.isFile)
                    throw RuntimeException(context.resources.getString(R.string.erro_foto))
                
                
                //Verifica o tipo do arquivo
                val mimeType = Util.retornaMimeType(arquivo, context)!!
                // Only MIME types containing "image" go through ajustOrientationFile with 640 and
                // 480; other files, such as video, are sent unchanged.
                if (mimeType.contains("image"))
                    arquivo = SupportImagem.ajustOrientationFile(arquivo, 640, 480)
                
                //Verifica se é arquivo de vídeo
                nomeArquivo[0].contains(".mp4")
                
                //Data celular
                dataCelular = FormataData.retornaDataFormat(FormataData.Numerico)
                
                //Monta o corpo da mensagem com os dados do arquivo e json
                val body = MultipartBody.Builder()
                body.setType(MultipartBody.FORM)
                body.addFormDataPart(
                    "data_celular",
                    dataCelular)
                // The MIME type is read again from the file that may have been replaced, so the
                // part's media type matches the file actually sent.
                body.addFormDataPart(
                    "files[]", Util.retonarNomeFoto(arquivo.absolutePath),
                    RequestBody.create(
                        MediaType.parse(Util.retornaMimeType(arquivo, context)),
                        arquivo))
                
                val conexao = Conexao(context)
                
                val url = EndPoint.portal(context.resources.getString(R.string.url_enviar_foto_chat))
                
                //Call
                val call = conexao.file(url, body.build())
                
                //Execute
                val res = call.execute()
                if (!res.isSuccessful)
                    // A non-2xx status becomes the APIError text for that code.
                    throw RuntimeException(APIError.getError(res.code(), context))
                
                //Erro caso não retorne dados
                if (res.body()!!.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))
                
                //Verifica o status do Json
                val mMensagem = res.body()!!.mMensagem!!
                // Any reply status other than 1 fails with the server's own message text.
                if (mMensagem.status!! != 1)
                    throw  RuntimeException(mMensagem.mensagem!!)
            }
            // An empty path skips the upload and still returns true, with dataCelular left null.
            return true
        } catch (e: Exception) {
            // Each failure is logged and its text kept for the callback, and the task then returns
            // false.
            mensagem = LogTrace.logCatch(context, javaClass, e, false)
        }
        return false
    }
    
    override
    fun onPostExecute(resp: Boolean?) {
        super.onPostExecute(resp)
        Loading.hide()
        // callback is the context. It receives the result, the timestamp and the error message.
        if (resp != null)
            callback!!.onRetornoFotoGrupo(resp, dataCelular, mensagem)
    }
}
