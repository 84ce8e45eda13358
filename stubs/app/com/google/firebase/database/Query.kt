// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

/**
 * A read of one location of the in-memory database, optionally ordered (by key or by a child's
 * value) and filtered with equalTo. Listeners are notified on the Android main thread.
 */
open class Query internal constructor(
    internal val caminho: List<String>,
    internal val ordem: Ordem,
    internal val campo: String?,
    internal val filtrado: Boolean,
    internal val igualA: Any?
) {

    internal enum class Ordem { NENHUMA, CHAVE, FILHO }

    fun orderByKey(): Query = Query(caminho, Ordem.CHAVE, null, filtrado, igualA)

    fun orderByChild(path: String): Query = Query(caminho, Ordem.FILHO, path, filtrado, igualA)

    fun equalTo(value: String?): Query = Query(caminho, ordem, campo, true, value)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        BancoMemoria.registrar(Registro(this, listener, null, false))
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        BancoMemoria.registrar(Registro(this, listener, null, true))
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        BancoMemoria.registrar(Registro(this, null, listener, false))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        BancoMemoria.remover(caminho, listener)
    }

    fun removeEventListener(listener: ChildEventListener) {
        BancoMemoria.remover(caminho, listener)
    }

    /**
     * Everything is held in memory in this process, so the data is always available; the flag is
     * only kept.
     */
    fun keepSynced(keepSynced: Boolean) {
        BancoMemoria.sincronizados[caminho.joinToString("/")] = keepSynced
    }

    /** Whether the result is the filtered and ordered list of children rather than the node. */
    internal val consultaFilhos: Boolean
        get() = ordem != Ordem.NENHUMA || filtrado

    /** The children of [no] that pass the filter, in this query's order. */
    internal fun filhos(no: Any?): List<Pair<String, Any>> {
        val mapa = no as? Map<*, *> ?: return emptyList()
        var lista = mapa.entries.map { it.key.toString() to it.value!! }
        if (filtrado) {
            lista = lista.filter { (chave, valor) ->
                when (ordem) {
                    Ordem.FILHO -> Conversor.igual(BancoMemoria.ler(valor, segmentos(campo!!)), igualA)
                    else -> chave == igualA
                }
            }
        }
        if (ordem == Ordem.FILHO) {
            val caminhoCampo = segmentos(campo!!)
            lista = lista.sortedWith(Comparator { a, b ->
                val c = Conversor.compararValores(
                    BancoMemoria.ler(a.second, caminhoCampo),
                    BancoMemoria.ler(b.second, caminhoCampo)
                )
                if (c != 0) c else Conversor.ORDEM_CHAVES.compare(a.first, b.first)
            })
        }
        return lista
    }

    /** The value a value listener receives: the node itself, or the query's children in order. */
    internal fun resultado(raiz: Any?): Any? {
        val no = BancoMemoria.ler(raiz, caminho)
        if (!consultaFilhos) return no
        val lista = filhos(no)
        if (lista.isEmpty()) return null
        val mapa = LinkedHashMap<String, Any>()
        for ((chave, valor) in lista) mapa[chave] = valor
        return mapa
    }

    internal companion object {
        fun segmentos(caminho: String): List<String> = caminho.split("/").filter { it.isNotEmpty() }
    }
}
