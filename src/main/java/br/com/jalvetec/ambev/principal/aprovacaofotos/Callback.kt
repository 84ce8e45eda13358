package br.com.jalvetec.ambev.principal.aprovacaofotos

/**
 * Answer of the approval refresh task (Task_Aprovacao_Atualizar): success, or the HTML message
 * of the failure.
 */
interface Callback {
    fun onRetorno_3(aBoolean: Boolean, mensagem: String)
}
