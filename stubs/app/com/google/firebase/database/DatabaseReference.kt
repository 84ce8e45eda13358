// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** A location in the in-memory database ("a/b/c"); the root has no key. */
class DatabaseReference internal constructor(caminho: List<String>) :
    Query(caminho, Ordem.NENHUMA, null, false, null) {

    /** The last segment of the location, or null for the root. */
    val key: String?
        get() = caminho.lastOrNull()

    /** The location under this one. Empty segments ("a//b/") are ignored. */
    fun child(pathString: String): DatabaseReference = DatabaseReference(caminho + segmentos(pathString))

    /** A new child whose key sorts after every key pushed before it in this process. */
    fun push(): DatabaseReference = DatabaseReference(caminho + ChavesPush.proxima())

    /** Replaces the data here with [value] (objects are stored as maps of their properties). */
    fun setValue(value: Any?): Task<Void?> {
        BancoMemoria.gravar(listOf(caminho to value))
        return Tasks.forResult(null)
    }

    /** Writes each entry at its path relative to this location, all at once. */
    fun updateChildren(update: Map<String, Any?>): Task<Void?> {
        BancoMemoria.gravar(update.map { (caminho + segmentos(it.key)) to it.value })
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void?> = setValue(null)

    override fun toString(): String = "/" + caminho.joinToString("/")
}
