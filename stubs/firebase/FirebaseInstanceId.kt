// Stand-in for Firebase Instance ID (its real client needs Google's servers, which can't be reached here): only the members this app calls. The token
// is a random id kept for the life of the process; nothing is sent anywhere.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(token))

    companion object {
        private val instance = FirebaseInstanceId()
        private val token = UUID.randomUUID().toString()

        @JvmStatic
        fun getInstance() = instance
    }
}
