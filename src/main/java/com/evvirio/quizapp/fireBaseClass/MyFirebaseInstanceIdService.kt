/*
 * Receives Firebase Cloud Messaging callbacks for new registration tokens and incoming messages,
 * handing each to the base FirebaseMessagingService implementation without storing the token or
 * posting a notification.
 */
package com.evvirio.quizapp.fireBaseClass

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseInstanceIdService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FirebaseInstanceId.getInstance().instanceId
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage);

    }
}
