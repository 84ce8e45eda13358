/*
 * Tells the server that an atendimento, identified by the Long passed to execute, was read by the
 * logged-in person. It sends codAtendimento and codPessoa in a GET to url_envia_chamado_lido and
 * accepts only a returned message with status 1. The outcome reaches the context through
 * onRetorno_2 on the UI thread, and nothing is written to the local database.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

class TaskEnviaAtendimentoLido(context: Context): AsyncTask<Long, Void, Boolean>(){
    //============================================================================================//
    var mensagem: String = ""
    /**
     * The cast runs at construction, so the context must implement CallBack_Projeto.
     */
    var callback: CallBack_Projeto = context as CallBack_Projeto
    var context: Context = context

    override fun onPreExecute() {
        super.onPreExecute()
        Loading.hide()

        Loading.show(context, context.resources.getString(R.string.loading_enviando_dados))
    }

    //============================================================================================//

    override fun doInBackground(vararg params: Long?): Boolean {
        try{
            val milisegundos = 200L
            Thread.sleep(milisegundos)

            // With no stored login, the !! below throws inside the try and the task reports false.
            val login = Login().retornar(context)
            // A null code is formatted by %s as the text "codAtendimento=null", not left out.
            val response = Conexao(context)
                .get(EndPoint.url_envia_chamado_lido,
                    Util.retornaHashJson("=",
                        String.format("codAtendimento=%s", params[0]),
                        String.format("codPessoa=%s", login!!.codPessoa)))
                .execute()

            //executa processamento se não tiver erros
            if (response.isSuccessful) {
                if (response.body()!!.mMensagem == null)
                    throw RuntimeException(context.resources.getString(R.string.erro_dados))

                //retorna a mensagem de sucessso ou não
                val mMensagem: MensagemJson = response.body()!!.mMensagem!!
                // Any status other than 1, including a missing one, fails the task with the
                // server's mensagem as the error text.
                if (mMensagem.status == null || mMensagem.status != 1)
                    throw RuntimeException(mMensagem.mensagem)
            }
            else throw RuntimeException(APIError.getError(response.code(), context))


            return true
        }
        catch (e: Exception){
            // This text is what onRetorno_2 receives on failure; on success mensagem stays empty.
            mensagem = LogTrace.logCatch(context, context.javaClass, e, false)
            return false
        }
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Loading.hide()

        // Reports through onRetorno_2 with only the result and the message, unlike the
        // three-argument onRetorno used when sending an atendimento.
        callback.onRetorno_2(result, mensagem)
    }

}//final da classe
