package br.com.jalvetec.ambev.principal.aprovacaofotos

/**
 * Row action of the approval list: RecycleAprovacao hands the tapped AprovacaoNew back to the
 * screen, which goes down a level with it.
 */
interface CallbackAcao {
    fun onRetorno(obj: Any)
}
