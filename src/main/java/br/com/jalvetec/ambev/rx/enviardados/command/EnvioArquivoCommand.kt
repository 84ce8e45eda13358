package br.com.jalvetec.ambev.rx.enviardados.command

/**
 * Progress and errors of the photo upload.
 */
sealed class EnvioArquivoCommand {
    class AtualizaEnvioFoto(val qtdArquivos: Int, val numArquivoAtual: Int) : EnvioArquivoCommand()
    class ErroArquivo(val mensagemErro: String) : EnvioArquivoCommand()
}
