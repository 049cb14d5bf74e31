// Stand-in for Firebase Cloud Messaging's service (its real client needs Google's servers, which can't be reached here): a plain Service that never
// receives anything by itself; whoever delivers a message calls onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
