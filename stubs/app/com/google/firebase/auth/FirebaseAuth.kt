// Stand-in for the Firebase Authentication library (firebase-auth), written for this project.
// The app has no sign-in (it identifies users by its own codPessoa), so no user is ever signed in
// here and currentUser stays null.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    /** The signed-in user, or null: nothing in this app signs in. */
    val currentUser: FirebaseUser?
        get() = null

    companion object {
        private val instancia: FirebaseAuth by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = instancia
    }
}
