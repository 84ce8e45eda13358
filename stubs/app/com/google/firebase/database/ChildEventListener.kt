// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

/**
 * Receives changes to the children of a location. When attached, onChildAdded is called for every
 * existing child in order. previousChildName is the key of the child before it, or null if first.
 */
interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    fun onCancelled(error: DatabaseError)
}
