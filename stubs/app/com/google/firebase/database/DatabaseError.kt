// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

/**
 * Why a listener was cancelled. The in-memory database has no rules or network, so it never
 * cancels a listener; the type exists for the callers' onCancelled signatures.
 */
class DatabaseError(val code: Int, val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)

    override fun toString(): String = "DatabaseError: $message"
}

class DatabaseException(message: String) : RuntimeException(message)
