// Stand-in for the Firebase Instance ID library (firebase-iid), written for this project.
// The token service cannot be reached here, so the instance makes its own id and token once per
// process (random UUIDs) and hands them out through an already completed Task.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val resultado: InstanceIdResult = object : InstanceIdResult {
        override val id: String = UUID.randomUUID().toString().replace("-", "")
        override val token: String = id + ":" + UUID.randomUUID().toString().replace("-", "")
    }

    /** Completed task with this process's id and token; listeners run on the main thread. */
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(resultado)

    companion object {
        private val instancia: FirebaseInstanceId by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instancia
    }
}
