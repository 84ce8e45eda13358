// Stand-in for the Firebase Instance ID library (firebase-iid), written for this project.
// Only the members the app calls (util/Application.kt reads `token`).
package com.google.firebase.iid

/** The outcome of FirebaseInstanceId.instanceId: the instance id and its registration token. */
interface InstanceIdResult {
    val id: String
    val token: String
}
