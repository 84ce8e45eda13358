package br.com.jalvetec.ambev.principal.aprovacaofotos

/**
 * Answer of the approval dialog: the position of the row whose status changed, so the screen
 * refreshes that row.
 */
interface CallbackRetornoRecycle {
    fun onRetorno(posicao: Int)
}
