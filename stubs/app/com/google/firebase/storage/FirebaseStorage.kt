// Stand-in for the Cloud Storage for Firebase library (firebase-storage), written for this project.
package com.google.firebase.storage

class FirebaseStorage private constructor() {

    /** The root of the bucket. */
    val reference: StorageReference
        get() = StorageReference(emptyList())

    /** The location at [location] ("a/b/c"). */
    fun getReference(location: String): StorageReference = reference.child(location)

    companion object {
        private val instancia: FirebaseStorage by lazy { FirebaseStorage() }

        @JvmStatic
        fun getInstance(): FirebaseStorage = instancia
    }
}
