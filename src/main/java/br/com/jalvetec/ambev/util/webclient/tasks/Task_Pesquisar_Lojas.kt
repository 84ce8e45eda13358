/*
 * Asks the server for the stores that match five filter codes and passes the returned routes to
 * the add-store dialog. A loading dialog is shown before the request. The request runs
 * synchronously in the background, and the dialog is hidden before onRetorno_Roteiro receives the
 * list. On any failure the list comes back empty, and the error text is kept in `mensagem`, which
 * the callback does not receive.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.os.AsyncTask

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoAddLoja
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.DadosJson
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import retrofit2.Response

class Task_Pesquisar_Lojas : AsyncTask<Int, Void, ArrayList<Roteiro>> {
    var callback : CallBack_Projeto
    var context : FragmentoDialogoAddLoja

    var mensagem = ""
    var lista_roteiro = ArrayList<Roteiro>()

    /**
     * The fragment must implement CallBack_Projeto, and it needs an attached context for the
     * dialog and the request.
     */
    constructor(context: FragmentoDialogoAddLoja) : super() {
        this.callback = context as CallBack_Projeto
        this.context = context
    }

    override fun onPreExecute() {

        super.onPreExecute()
        Loading.hide()
        Loading.show(context.context!!,context.resources.getString(R.string.login_loading_validando))
    }

    /**
     * params must hold at least five values, in order: bandeira, UF, city, person and subBu. Fewer
     * values throw and yield an empty list, and a null value is sent as the text "null".
     */
    override fun doInBackground(vararg params: Int?): ArrayList<Roteiro> {
        try{
            Thread.sleep(200L)

            val resposta: Response<DadosJson> = Conexao(context.context!!).get(EndPoint.url_pesquisar_lojas,
                Util.retornaHashJson("=", String.format("codBandeira=%s", params[0]),String.format("codUf=%s", params[1]),String.format("codCidade=%s", params[2]),
                    String.format("codPessoa=%s", params[3]),String.format("codSubBu=%s", params[4]),
                    String.format("data_celular=%s", FormataData.retornaDataFormat(FormataData.SQLData)))).execute()

            if(!resposta.isSuccessful())
                throw RuntimeException(APIError.getError(resposta.code(),context.context!!))

            val msg = resposta.body()!!.mMensagem
            // A missing mMensagem throws through !!, and that is caught below like any other
            // failure.
            if(msg!!.status != 1)
                throw RuntimeException(msg.mensagem)

            lista_roteiro.addAll(resposta.body()!!.mLRoteiro)
            return lista_roteiro
        }
        catch (erro : Exception){
            mensagem = LogTrace.logCatch(context.context!!,context.javaClass,erro,false)
        }
        // Reached only on failure. Adding routes is the last step that can fail, so the list is
        // still empty here.
        return lista_roteiro
    }


    override fun onPostExecute(result: ArrayList<Roteiro>) {
        super.onPostExecute(result)
        Loading.hide()
        callback.onRetorno_Roteiro(result)
    }
}
