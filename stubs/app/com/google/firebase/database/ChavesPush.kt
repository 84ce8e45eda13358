// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

import java.security.SecureRandom

/**
 * Keys for push(): 8 characters of the time in milliseconds followed by 12 random characters,
 * from an alphabet in ASCII order, so keys sort by creation time. Within the same millisecond the
 * random part of the previous key is incremented, so keys stay unique and ordered.
 */
internal object ChavesPush {

    private const val ALFABETO = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"

    private val aleatorio = SecureRandom()
    private var ultimoTempo = 0L
    private val ultimoSufixo = IntArray(12)

    @Synchronized
    fun proxima(): String {
        var agora = System.currentTimeMillis()
        if (agora <= ultimoTempo) {
            agora = ultimoTempo
            var i = 11
            while (i >= 0 && ultimoSufixo[i] == 63) {
                ultimoSufixo[i] = 0
                i--
            }
            if (i >= 0) {
                ultimoSufixo[i]++
            } else {
                agora++
            }
        } else {
            for (i in 0 until 12) ultimoSufixo[i] = aleatorio.nextInt(64)
        }
        ultimoTempo = agora

        val chave = CharArray(20)
        var t = agora
        for (i in 7 downTo 0) {
            chave[i] = ALFABETO[(t % 64).toInt()]
            t /= 64
        }
        for (i in 0 until 12) chave[8 + i] = ALFABETO[ultimoSufixo[i]]
        return String(chave)
    }
}
