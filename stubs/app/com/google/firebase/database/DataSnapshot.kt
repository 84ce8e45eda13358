// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

/**
 * An immutable copy of the data at one location of the in-memory database. Stored values are
 * String, Long, Double, Boolean or maps of children (in the order of the read).
 */
class DataSnapshot internal constructor(
    private val caminho: List<String>,
    private val valor: Any?
) {

    /** The last segment of the location, or null for the root. */
    val key: String?
        get() = caminho.lastOrNull()

    /** The children in order: key order, or the query's order for a query's result. */
    val children: Iterable<DataSnapshot>
        get() {
            val mapa = valor as? Map<*, *> ?: return emptyList()
            return mapa.entries.map { DataSnapshot(caminho + it.key.toString(), it.value) }
        }

    fun exists(): Boolean = valor != null

    /** The value mapped to the given class (properties by name), or null when nothing is stored. */
    fun <T> getValue(valueType: Class<T>): T? = Conversor.paraObjeto(valor, valueType)

    override fun toString(): String = "DataSnapshot { key = $key, value = $valor }"
}
