// Stand-in for the Firebase Realtime Database Kotlin extensions (firebase-database-ktx), written
// for this project.
package com.google.firebase.database.ktx

import com.google.firebase.database.DataSnapshot

/** The snapshot's value mapped to T, or null when nothing is stored there. */
inline fun <reified T> DataSnapshot.getValue(): T? = getValue(T::class.java)
