package br.com.jalvetec.ambev.rx.enviardados.command

/**
 * Progress and result of the survey upload.
 */
sealed class EnvioPesquisaCommand {
    object Sucesso : EnvioPesquisaCommand()
    object AtualizaEnvioPesquisa : EnvioPesquisaCommand()
    class ErroPesquisa(val mensagemErro: String) : EnvioPesquisaCommand()
}
