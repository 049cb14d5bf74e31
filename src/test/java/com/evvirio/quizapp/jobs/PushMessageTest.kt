/*
 * Feeds data messages into MyFirebaseMessagingService as if they were push deliveries, then checks
 * the notification it posts: its title and the intent a tap would start, which depends on the
 * "type" field. `push` builds each payload from a row of the server's notification list and reads
 * back the notification posted under id 0. The tests then launch the tapped screen and wait for
 * the server to mark the row read.
 */
package com.evvirio.quizapp.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.fireBaseClass.MyFirebaseMessagingService
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.utils.Constants
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushMessageTest : AppTest() {

    /**
     * Returns this user's notifications in the order the server sends them.
     */
    private fun JsonObject.notes() = call("notifications")["data"].asJsonArray.map { it.asJsonObject }

    /** Delivers a data message as the server would send it for [note]; returns the posted notification's tap intent. */
    private fun push(note: JsonObject, type: String = note["type"].asString): Intent {
        // Every field except "type" comes from the note; "aid" is always empty, and "id" and
        // "notificationid" both carry the note's id. Passing `type` sends the same row down
        // another routing branch.
        val data = mapOf("id" to note["notificationid"].asString, "type" to type, "aid" to "", "qid" to note["qid"].asString,
            "chat_userid" to note["chat_userid"].asString, "username" to note["username"].asString,
            "notificationid" to note["notificationid"].asString)
        // Creates a fresh service for each push through Robolectric, so its onCreate runs before
        // onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(data, RemoteMessage.Notification(note["title"].asString, note["message"].asString)))
        // Reads id 0 after every push, which relies on each notification being posted under that
        // id; a later push therefore replaces the earlier one.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals(note["title"].asString, posted.extras.getString(Notification.EXTRA_TITLE))
        // savedIntent is the Intent held by the PendingIntent, so its target and extras show where
        // a tap would go without sending it.
        return shadowOf(posted.contentIntent).savedIntent
    }

    @Test
    fun answerPushOpensTheQuestionAndMarksItRead() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        ann.call("addquestion", "question" to "Capital of Norway?", "typeid" to Constants.ADDQUESTIONTYPEID,
            "categoryid" to Constants.ADDQUESTIONCATEGORYID, "point" to "0")
        val qid = ann.call("getquestions")["data"].asJsonArray[0].asJsonObject["qid"].asString
        bob.call("addanswer", "qid" to qid, "answer" to "Oslo")

        // Bob's answer is ann's only notification, so index 0 is the answer row.
        val tap = push(ann.notes()[0])
        assertEquals(AnswerScreen::class.java.name, tap.component!!.className)
        assertEquals(qid, tap.getStringExtra(Constants.QUESTIONID))
        // Launches AnswerScreen with the tap intent, as if the notification had been tapped.
        val answers = launch(AnswerScreen::class.java, tap)
        idleUntil { answers.text(R.id.tv_questionOfAnswer) == "Capital of Norway?" }
        idleUntil { ann.notes()[0]["is_reade"].asString == "1" }
    }

    @Test
    fun pushRoutesByType() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        // The message is ann's only notification; its own type routes to chat.
        bob.call("sendmessage", "chat_userid" to ann["userid"].asString, "description" to "Hi Ann")
        val note = ann.notes()[0]

        // The same row sent with types 2, 3, 4 and 6 routes to AnswerScreen, and with type 1 to
        // HomeScreen.
        for (type in listOf("2", "3", "4", "6")) assertEquals(AnswerScreen::class.java.name, push(note, type).component!!.className)
        assertEquals(HomeScreen::class.java.name, push(note, "1").component!!.className)

        val tap = push(note)
        assertEquals(ChatScreen::class.java.name, tap.component!!.className)
        // The chat extra carries bob's id, taken from the note's chat_userid.
        assertEquals(bob["userid"].asString, tap.getStringExtra(Constants.MESSAGEUSERID))
        assertEquals("bob", launch(ChatScreen::class.java, tap).text(R.id.tv_title))
        idleUntil { ann.notes()[0]["is_reade"].asString == "1" }
    }

    @Test
    fun aLaterPushReplacesTheShownOne() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        // Two questions, each answered by bob, give ann two notifications.
        for (q in 1..2) {
            ann.call("addquestion", "question" to "Question $q?", "typeid" to "1", "categoryid" to "1", "point" to "0")
            bob.call("addanswer", "qid" to "$q", "answer" to "Yes")
        }
        // Destructuring takes the first two rows in server order.
        val (first, second) = ann.notes()
        push(first)
        // The second push's tap intent carries the second question's id.
        assertEquals(second["qid"].asString, push(second).getStringExtra(Constants.QUESTIONID))

        // a data message without a notification block has no title to show
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf("type" to "1")))
        // After a data message with only "type", id 0 holds a notification without a title, so
        // this message also replaced the titled one.
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE))
    }
}
