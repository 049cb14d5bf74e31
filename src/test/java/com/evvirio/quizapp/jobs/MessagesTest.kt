/*
 * Follows a chat from both sides. Bob messages ann through the server, and ann finds him in her
 * message list from the profile tab, reads his message in ChatScreen and replies. The reply is
 * then checked from bob's side through getchatusers and his notifications.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.messageScreen.activity.MessageScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class MessagesTest : AppTest() {

    @Test
    fun chatWithAnotherUser() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        // chat_userid names the receiver, ann, so this message comes from bob.
        bob.call("sendmessage", "chat_userid" to ann["userid"].asString, "description" to "Hi Ann")

        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.findViewById<View>(R.id.rl_askQuestion) != null }
        home.click(R.id.rl_profile)
        idleUntil { home.findViewById<View>(R.id.rl_profileMessage) != null }
        home.click(R.id.rl_profileMessage)

        val users = follow(MessageScreen::class.java)
        // Bob is the only user who has messaged ann, so the list settles at one row.
        idleUntil { users.list(R.id.rv_messagesUserList).adapter!!.itemCount == 1 }
        val row = users.list(R.id.rv_messagesUserList).row(0)
        assertEquals("bob", row.text(R.id.tv_messageUserName))
        assertEquals("Hi Ann", row.text(R.id.tv_messageUserStatus))
        row.performClick()

        val chat = follow(ChatScreen::class.java)
        assertEquals("bob", chat.text(R.id.tv_title))
        idleUntil { chat.list(R.id.rv_chat).adapter!!.itemCount == 1 }
        // Messages from the other user appear in tv_left, and the signed-in user's own messages in
        // tv_right.
        assertEquals("Hi Ann", chat.list(R.id.rv_chat).row(0).text(R.id.tv_left))

        chat.type(R.id.et_chat, "Hello Bob")
        chat.click(R.id.fab_chat_send)
        idleUntil { chat.list(R.id.rv_chat).adapter!!.itemCount == 2 }
        assertEquals("Hello Bob", chat.list(R.id.rv_chat).row(1).text(R.id.tv_right))
        assertEquals("", chat.text(R.id.et_chat))

        // it reached bob: his chat list and his notifications
        assertEquals("Hello Bob", bob.call("getchatusers")["data"].asJsonArray[0].asJsonObject["message"].asString)
        val note = bob.call("notifications")["data"].asJsonArray[0].asJsonObject
        // Index 0 is read as the notification for ann's reply; it carries type 5, ann's user id
        // and the message text.
        assertEquals("5", note["type"].asString)
        assertEquals(ann["userid"].asString, note["chat_userid"].asString)
        assertEquals("Hello Bob", note["message"].asString)
    }
}
