// Stand-in for com.google.firebase.FirebaseError (legacy Firebase client), written for this project.
// The app only names it as a parameter type.
package com.google.firebase

/** An error reported by a Firebase call: a code and a readable message. */
class FirebaseError(val code: Int, val message: String)
