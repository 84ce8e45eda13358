// Stand-in for the Firebase Authentication library (firebase-auth), written for this project.
package com.google.firebase.auth

/** A signed-in user, identified by uid. */
class FirebaseUser internal constructor(val uid: String)
