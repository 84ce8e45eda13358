/*
 * Carries an error flag, initially true, with a non-null message string.
 */
package br.com.jalvetec.ambev.regras.model.rx

class MensagemSincronizacaoDados {
    var erro: Boolean = true
    var mensagem: String = ""
}
