// Stand-in for Firebase Cloud Messaging's message (its real client needs Google's servers, which can't be reached here): its data map and optional
// notification title and body.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?)
}
