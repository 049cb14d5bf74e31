/*
 * Turns a Firebase data message into a system notification that opens the screen its type points
 * to. onMessageReceived copies known keys from the data map into instance fields. It then passes
 * them, with the title and body of the message's notification block, to showNotification.
 * showNotification sets the notification-open flag in Constants, picks HomeScreen, AnswerScreen or
 * ChatScreen by type with the matching extras, and posts the notification under id 0. On Android O
 * and later it also creates a high-importance channel and posts the same notification again on it.
 */
package com.evvirio.quizapp.fireBaseClass

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf

import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.utils.Constants
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * These fields live on the service instance. Each message clears them first, so a key missing
     * from one message is empty rather than the value from an earlier message.
     */
    var params = mapOf<String, String>()
    /**
     * Starts as a wrapper of the empty map and is replaced by a fresh JSONObject for each handled
     * message.
     */
    var notification_obj: JSONObject = JSONObject(params)
    var id: String = ""
    var type: String = ""
    var aid: String = ""
    var qid: String = ""
    var username: String = ""
    var chatuserId: String = ""
    var notificationId: String = ""

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only messages with a non-empty data map are handled, so a message with just a
        // notification block produces nothing from this service.
        if (remoteMessage.data != null && remoteMessage.data.size > 0) {
            try {

                id = ""
                type = ""
                aid = ""
                qid = ""
                chatuserId = ""
                username = ""
                notificationId = ""
                params = remoteMessage.data
                // Wrapping the data map in a JSONObject lets each key be checked with has and read
                // with getString; every value is a string because the data map is Map<String,
                // String>.
                notification_obj = JSONObject(params!!)
                // A key absent from this message leaves its field empty; for example, data of only
                // type=5 and username=x leaves chatuserId and notificationId as empty strings.
                if (notification_obj!!.has("id")) {
                    id = notification_obj.getString("id")!!
                }
                if (notification_obj!!.has("type")) {
                    type = notification_obj.getString("type")!!
                }
                if (notification_obj!!.has("aid")) {
                    aid = notification_obj.getString("aid")!!
                }
                if (notification_obj!!.has("qid")) {
                    qid = notification_obj.getString("qid")!!
                }
                if (notification_obj!!.has("chat_userid")) {
                    chatuserId = notification_obj.getString("chat_userid")!!
                }
                if (notification_obj!!.has("username")) {
                    username = notification_obj.getString("username")!!
                }
                if (notification_obj!!.has("notificationid")) {
                    notificationId = notification_obj.getString("notificationid")!!
                }

                // Title and body come from the notification block, not the data map; without one
                // they are left empty. The data keys only pick and fill the target screen.
                showNotification(remoteMessage!!.notification?.title, remoteMessage.notification?.body, id, qid, type, chatuserId, username, notificationId)

            } catch (e: Exception) {
                // Any exception while reading the data or posting the notification is printed and
                // the message is dropped without a notification.
                e.printStackTrace()

            }
        }
    }

    fun showNotification(title: String?, body: String?, id: String, questionId: String, type: String, chatUserId: String, username: String, notifictionid: String) {
        // The flag is set on every call, before the target screen is chosen, so it is set even for
        // types that fall back to HomeScreen.
        Constants.setNotificationOpen(true)
        val CHANNEL_ID = "QuizApp"
        // HomeScreen is the fallback: any type other than 2, 3, 4, 5 or 6, including an empty one,
        // opens it with no extras.
        var intent = Intent(this, HomeScreen::class.java)


        // Types 2, 3, 4 and 6 open AnswerScreen for the question id; QUESTIONUSERID is always sent
        // as an empty string.
        if (type == "3" || type == "4" || type == "6" || type == "2") {
            intent = Intent(this, AnswerScreen::class.java)
            intent.putExtras(bundleOf(Constants.QUESTIONID to questionId!!,
                    Constants.QUESTIONUSERID to "",
                    Constants.NOTIFICATIONID to notifictionid))
        }

        // Type 5 opens ChatScreen with the sender's name and id; since type holds one value, at
        // most one of the two branches replaces the intent.
        if (type == "5") {
            intent = Intent(this, ChatScreen::class.java)
            intent.putExtras(bundleOf(Constants.MESSAGEUSERNAME to  username!!,
                    Constants.MESSAGEUSERID to  chatUserId,
                    Constants.NOTIFICATIONID to notifictionid))
        }
        // If the target activity is already in the task, the activities above it are removed and
        // it is brought forward rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT gives it this
        // message's extras; FLAG_ONE_SHOT lets the PendingIntent fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 means each new notification replaces the one before instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build())

        // On O and later the first post had no channel, so the builder is given the channel id and
        // the notification is posted again under id 0, replacing it. Creating a channel that
        // already exists does not change its importance, lights or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as both the channel id and its user-visible name.
            val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // A 0 ms delay followed by 500 ms of vibration.
            mChannel.vibrationPattern = longArrayOf(0, 500)
            assert(notificationManager != null)

            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(mChannel)
            notificationManager.notify(0, notificationBuilder.build())

        }
    }

}
