/*
 * Sends an AtendimentoChamado to the server in up to two requests and saves it locally only after
 * the server accepts them. If the first item of mLista has an attachment path, that file goes
 * first as a multipart form at the resolution set in the TAMANHO_FOTO setting. The whole object is
 * then serialized with Gson and sent as the dadosJson parameter. After both succeed, the header
 * (only when resposta is 0) and the detail items are written to SQLite. onPostExecute passes the
 * result, the error text and the same object to the fragment's callback, or to the context's when
 * no fragment is given.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chamado.fragmento.FragmentoDialogoChamado
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.google.gson.Gson

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * resposta decides whether the header row is inserted locally: only the value 0 inserts it, and
 * detail rows are inserted either way.
 */
class TaskEnviaAtendimento(context: Context, frag: FragmentoDialogoChamado?, resposta: Int): AsyncTask<AtendimentoChamado, Void, Boolean>(){
    private var mAtendimentoRetorno: AtendimentoChamado? = null
    /**
     * Stays empty on success and is filled with the logged error text on failure.
     */
    var mensagem: String = ""
    //usa o fragmento como retorno quando informado, senão o próprio contexto
    var callback: CallBack_Projeto = frag?.let { it as CallBack_Projeto } ?: context as CallBack_Projeto
    var context: Context = context
    var resposta: Int? = resposta

    //============================================================================================//

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()

        Loading.show(context, context.resources.getString(R.string.loading_enviando_dados))
    }

    //============================================================================================//

    override fun doInBackground(vararg params: AtendimentoChamado?): Boolean {
        // Set only once the database is open, so the catch block closes it only when it was
        // opened; earlier failures leave it null and the invoke is skipped.
        var fecharDb: (() -> Unit)? = null
        try{
            val milisegundos = 200L
            Thread.sleep(milisegundos)

            //========================================================================//
            mAtendimentoRetorno = params[0]

            val login = Login().retornar(context)
            val db = SqliteDataBaseHelper.openDB(context)
            fecharDb = { SqliteDataBaseHelper.closeDB(db) }
            val configHelper = ConfiguracaoDAOHelper(db)
            val atendimentoHelper = AtendimentoDAOHelper(db)
            // The setting's text is lowercased and split on "x": "1024X768" gives ["1024", "768"].
            // Without the row, the 640 by 480 default stays.
            val mTamFoto = configHelper.select("TAMANHO_FOTO")
            var resolucao = arrayOf("640", "480")

            //redimensiona a imagem
            if(mTamFoto!= null){
                // Parts that are not numbers make the Integer.valueOf calls below throw, which
                // sends the task to the catch block.
                resolucao = mTamFoto.descricao!!.toLowerCase().split("x").toTypedArray()
            }
            // Only the first item of mLista is checked for an attachment; an empty list throws and
            // the task returns false.
            val anexo: String? = params[0]!!.mLista!![0].anexo

            // A null or empty path skips the upload and goes straight to sending the chamado.
            if(anexo != null && anexo.isNotEmpty()) {
                val file = File(anexo)
                // The path must point to an existing regular file; otherwise the task fails before
                // any request is made.
                if (!file.isFile)
                    throw RuntimeException(context.resources.getString(R.string.msg_erro_anexo_enviar))

                //SUBIR FOTO============================================================================================================
                Util.manipulaLoading(
                    context, 0,
                    String.format(context.resources.getString(R.string.loading_manipulacao_anexo)),
                    1
                )
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                // codPessoa comes from the stored login; with no login the !! throws and the whole
                // send is abandoned.
                builder.addFormDataPart(
                    "codPessoa",
                    login!!.codPessoa.toString()
                )
                builder.addFormDataPart(
                    "data_celular",
                    FormataData.retornaDataFormat(FormataData.Numerico)
                )
                val nomeImagem = Util.retonarNomeFoto(file.absolutePath)
                // The file part is named "files[]" and uses the name from Util.retonarNomeFoto and
                // the type from Util.retornaMimeType. Its bytes are what
                // SupportImagem.ajustOrientationFile returns for the file at the width and height
                // parsed above.
                builder.addFormDataPart(
                    "files[]", nomeImagem,
                    RequestBody.create(
                        MediaType.parse(Util.retornaMimeType(file, context)),
                        SupportImagem.ajustOrientationFile(
                            file,
                            Integer.valueOf(resolucao[0]),
                            Integer.valueOf(resolucao[1])
                        )
                    )
                )

                //manipulação da solicitação==========================================================================
                val response = Conexao(context)
                    .file(
                        EndPoint.url_enviar_foto_chamado,
                        builder.build()
                    )
                    .execute()

                //executa processamento se não tiver erros
                if (response.isSuccessful) {
                    // The upload must return a message with status 1; otherwise the server's text
                    // is thrown and the chamado itself is never sent.
                    if (response.body()!!.mMensagem == null)
                        throw RuntimeException(context.resources.getString(R.string.erro_dados))

                    //retorna a mensagem de sucessso ou não
                    val mMensagem: MensagemJson = response.body()!!.mMensagem!!
                    if (mMensagem.status == null || mMensagem.status != 1)
                        throw RuntimeException(mMensagem.mensagem)
                }
                else throw RuntimeException(APIError.getError(response.code(), context))
            }

            //===============================================================================================================================//
            //processando a mensagem após salvar a imagem
            //===============================================================================================================================//
            if (anexo != null) params[0]?.mLista!![0].anexo = Util.retonarNomeFoto(anexo)
            // Serialized after anexo was replaced with the name from Util.retonarNomeFoto, so the
            // server receives that name instead of the local path. Because this is the same
            // instance kept in mAtendimentoRetorno, the callback also sees the renamed value.
            val dadosJson = Gson().toJson(params[0])
            //CHAMADO============================================================================================================
            //manipulação da solicitação==========================================================================
            val response = Conexao(context)
                .get(EndPoint.url_envia_chamado,
                    Util.retornaHashJson("=", String.format("dadosJson=%s", dadosJson)))
                .execute()

            //executa processamento se não tiver erros
            if (response.isSuccessful) {
                // Same acceptance rule as the upload: a message must be present and its status
                // must be 1; otherwise the server's mensagem is thrown.
                if (response.body()!!.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))

                //retorna a mensagem de sucessso ou não
                val mMensagem: MensagemJson = response.body()!!.mMensagem!!
                if (mMensagem.status == null || mMensagem.status != 1)
                    throw RuntimeException(mMensagem.mensagem)
            }
            else throw RuntimeException(APIError.getError(response.code(), context))

            //====================================================================================================================================
            //registrando cabeçalho
            if(resposta != null && resposta == 0)
                // Local writes happen only after the server accepted the chamado, so a rejected
                // send leaves SQLite unchanged.
                atendimentoHelper.insert(params[0] as AtendimentoChamado)
            //registra o detalhe
            atendimentoHelper.inserir(params[0]!!.mLista!!, context)

            // Closes the database on the success path; the failure path closes it through
            // fecharDb.
            SqliteDataBaseHelper.closeDB(db)

            return true
        }
        catch (e: Exception){
            // This text, logged under the context's class, is what the callback receives as the
            // error message.
            mensagem = LogTrace.logCatch(context, context.javaClass, e, false)
            fecharDb?.invoke()
            return false
        }
    }

    //============================================================================================//

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Loading.hide()

        // The callback receives the result, the message (empty on success) and the object given to
        // execute.
        callback.onRetorno(result, mensagem, mAtendimentoRetorno!!)
    }
}//final da classe
