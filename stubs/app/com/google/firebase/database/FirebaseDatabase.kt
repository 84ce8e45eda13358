// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
// The database lives in memory in this process (no server can be reached here).
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    /** The root of the database. */
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    /** The location at [path] ("a/b/c"). */
    fun getReference(path: String): DatabaseReference = reference.child(path)

    companion object {
        private val instancia: FirebaseDatabase by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instancia
    }
}
