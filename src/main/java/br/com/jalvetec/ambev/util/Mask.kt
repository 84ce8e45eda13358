package br.com.jalvetec.ambev.util

/**
 * Applies a '#' pattern to the digits of a text: each '#' takes the next digit and the other
 * characters are written as they are. A literal is written only while a digit follows it, so
 * deleting keeps working. Mask("###.###.###-##").format("1234567") gives "123.456.7".
 */
class Mask(private val pattern: String) {

    fun format(texto: String): String {
        val digitos = texto.filter { it.isDigit() }
        val saida = StringBuilder()
        var i = 0
        for (m in pattern) {
            if (i >= digitos.length) break
            if (m == '#') {
                saida.append(digitos[i])
                i++
            } else {
                saida.append(m)
            }
        }
        return saida.toString()
    }
}
