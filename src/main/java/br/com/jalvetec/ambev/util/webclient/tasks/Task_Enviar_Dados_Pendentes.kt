/*
 * Uploads each queued pending route to the server, one route at a time. For every route it reads
 * the photo size setting, sends each photo of that survey as a multipart form, then sends the
 * survey as JSON and marks the route with status 2, both in SQLite and in the in-memory item. A
 * loading dialog is shown in onPreExecute, its text and counter change per photo during the
 * upload, and onPostExecute hides it. The callback then gets a true/false result plus `mensagem`.
 * The first exception stops the whole batch, but routes finished before it stay sent and marked.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoPesquisasPendentes
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.RoteiroPendenteEnvio
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EnvioFotoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaJsonDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.google.gson.Gson

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Only the first list passed to execute is read, and the Boolean result reports whether every
 * route in it was sent.
 */
class Task_Enviar_Dados_Pendentes : AsyncTask<ArrayList<RoteiroPendenteEnvio>, Void, Boolean> {

    var callback : CallBack_Projeto
    var context : Context

    /**
     * Stays empty on success; on failure it holds the text from LogTrace, which onPostExecute
     * hands to the callback.
     */
    var mensagem = ""

    /**
     * The fragment must implement CallBack_Projeto or the cast throws, and it must be attached so
     * its context is non-null.
     */
    constructor(frag : FragmentoDialogoPesquisasPendentes){
        this.callback = frag as CallBack_Projeto
        this.context = frag.context!!
    }


    override fun onPreExecute() {
        super.onPreExecute()
        // Clears any loading dialog already on screen before showing the sending message.
        Loading.hide()
        Loading.show(context,context.resources.getString(R.string.loading_enviando_dados))
    }


    override fun doInBackground(vararg params: ArrayList<RoteiroPendenteEnvio>): Boolean {
        try{
            Thread.sleep(200L)

            // An empty list throws here, so the task ends with false and an error message instead
            // of reporting success.
            val lRoteiroPendenteEnvio = params[0]
            if(lRoteiroPendenteEnvio.isNullOrEmpty())
                throw RuntimeException(context.resources.getString(R.string.erro_data_pesquisa_pendente))

            // Routes are handled in list order, and a failure on route i leaves routes before i
            // already uploaded and updated.
            lRoteiroPendenteEnvio.indices.forEach { i ->

                if(lRoteiroPendenteEnvio[i].pesquisa == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_data_pesquisa_pendente))

                val pesquisa = lRoteiroPendenteEnvio[i].pesquisa!!

                //pega o usuário logado
                val usuario = Login().retornar(context)!!


                //pega a configuração do banco referente ao redimensionamento da foto

                val sqLiteDatabase = SqliteDataBaseHelper.openDB(context)
                // The finally block closes this route's database handle even when an upload
                // throws.
                try {

                var config = ConfiguracaoDAOHelper(sqLiteDatabase).select("TAMANHO_FOTO")
                // The default is 640 by 480. A setting of "800X600" is lowercased and split on "x"
                // into ["800","600"], and indexes 0 and 1 are later parsed as width and height.
                var tamanhoFinal = arrayOf("640","480")
                if(config != null){
                    val descricao = config.descricao!!.toLowerCase()
                    tamanhoFinal = descricao.split("x").toTypedArray()
                }


                //envia as fotos
                val lFotos = EnvioFotoDAOHelper(sqLiteDatabase).select(pesquisa.id!!, pesquisa.codRoteiro!!)
                // A survey without photos goes straight to the JSON upload.
                if(!lFotos.isNullOrEmpty()){

                    lFotos.indices.forEach { xFotos ->

                        val fileFoto = File(lFotos[xFotos].pathFoto)
                        // One missing photo file aborts the entire batch, not just this route.
                        if(!fileFoto.isFile())
                            throw RuntimeException(context.resources.getString(R.string.msg_erro_anexo_enviar))


                        val builderRequestBody = MultipartBody.Builder()

                        builderRequestBody.setType(MultipartBody.FORM)

                        builderRequestBody.addFormDataPart("codRoteiro",pesquisa.codRoteiro.toString())
                        builderRequestBody.addFormDataPart("data_celular",FormataData.retornaDataFormat(FormataData.Numerico))

                        builderRequestBody.addFormDataPart("files[]",Util.retonarNomeFoto(fileFoto.getAbsolutePath())
                            ,RequestBody.create(MediaType.parse(Util.retornaMimeType(fileFoto,context)),SupportImagem.ajustOrientationFile(fileFoto,tamanhoFinal[0].toInt(),tamanhoFinal[1].toInt())))

                        //envia a foto para servidor
                        val resposta = Conexao(context).file(EndPoint.url_enviar_fotos, builderRequestBody.build()).execute()

                        if(!resposta.isSuccessful)
                            throw RuntimeException(APIError.getError(resposta.code(),context))

                        // A reply counts as accepted only with HTTP success, a non-null mMensagem
                        // and status 1; otherwise the server text becomes the error.
                        if(resposta.body()!!.mMensagem == null)
                            throw RuntimeException(context.resources.getString(R.string.erro_dados))

                        val msg = resposta.body()!!.mMensagem!!

                        if(msg.status != 1)
                            throw RuntimeException(msg.mensagem)

                        // For the 3rd of 5 photos, contador is "3" and the text gets "3" and "5";
                        // the second call passes 3 as the count.
                        val contador = (xFotos + 1).toString()
                        val msgTotal = String.format(context.resources.getString(R.string.loading_manipulacao_foto),contador,lFotos.size.toString())
                        Util.manipulaLoading(context,0,msgTotal,1)
                        Util.manipulaLoading(context,xFotos+1,"",2)

                        // The photo record is updated only after the server accepted that photo.
                        EnvioFotoDAOHelper(sqLiteDatabase).update(lFotos[xFotos])
                    }

                }
                //insere os dados de avaliação

                val pesquisaParaEnviar = PesquisaJsonDAOHelper(sqLiteDatabase).select(pesquisa.id!!,context)
                // Justification and send time come from the pending item rather than the stored
                // JSON. A null select result passes these lines, but the !! below then throws.
                pesquisaParaEnviar?.codJustificativa = lRoteiroPendenteEnvio[i].pesquisa?.codJustificativa
                pesquisaParaEnviar?.desJustificativa = lRoteiroPendenteEnvio[i].pesquisa?.desJustificativa
                pesquisaParaEnviar?.dataHoraEnvio = lRoteiroPendenteEnvio[i].pesquisa?.data

                val jsonAvaliacao = Gson().toJson(pesquisaParaEnviar)


                // The survey JSON travels as the dadosJson parameter beside codRoteiro and
                // codPessoa, built from "key=value" strings split on "=".
                val respostaConexao = Conexao(context).get(EndPoint.url_salva_dados, Util.retornaHashJson("=",String.format("dadosJson=%s", jsonAvaliacao),
                    String.format("codRoteiro=%s",pesquisaParaEnviar!!.codRoteiro),
                    String.format("codPessoa=%s",usuario.codPessoa))).execute()

                if(!respostaConexao.isSuccessful)
                    throw RuntimeException(APIError.getError(respostaConexao.code(),context))

                if(respostaConexao.body()!!.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))

                val msgAvaliacao = respostaConexao.body()!!.mMensagem!!

                if(msgAvaliacao.status != 1)
                    throw RuntimeException(msgAvaliacao.mensagem)

                //atualiza o status do roteiro em questão
                RoteiroDAOHelper(sqLiteDatabase).update(lRoteiroPendenteEnvio.get(i).codRoteiro!!,2)
                } finally {
                    SqliteDataBaseHelper.closeDB(sqLiteDatabase)
                }
                // The caller's list object also shows this route as sent.
                lRoteiroPendenteEnvio[i].flColeta = 2
            }

            return true
        }//fim do try
        catch (erro : Exception){
            // Any exception, including a failed !!, ends here and makes the task return false.
            mensagem = LogTrace.logCatch(context,context.javaClass,erro,false)
        }

        return false
    }


    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Loading.hide()
        callback.onRetorno(result,mensagem)
    }
}
