// Stand-in for the Cloud Storage for Firebase library (firebase-storage), written for this project.
// The app only keeps references (uploads go over its own HTTP endpoints), so a reference is just a
// location ("a/b/c") in the bucket.
package com.google.firebase.storage

class StorageReference internal constructor(private val caminho: List<String>) {

    /** The last segment of the location; empty for the root. */
    val name: String
        get() = caminho.lastOrNull() ?: ""

    /** The full location, starting with "/". */
    val path: String
        get() = "/" + caminho.joinToString("/")

    /** The location under this one. Empty segments are ignored. */
    fun child(pathString: String): StorageReference =
        StorageReference(caminho + pathString.split("/").filter { it.isNotEmpty() })

    override fun toString(): String = path
}
