/*
 * Drives the notification list end to end, checking that rows show the sender and text, that
 * tapping a row opens the matching screen, and that the server then marks that row read. `asked`
 * sets up a question from one user that another user answers, and `openNotifications` reaches the
 * list the way a user does, from splash through home. The second test fills one page with
 * messages, so the three older question notifications arrive only when the nested scroll view is
 * scrolled to its end. The read state is checked through the server's own notification list, not
 * the screen.
 */
package com.evvirio.quizapp.jobs

import android.view.View.MeasureSpec
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.notificationScreen.activity.NotificationScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.Constants
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationsTest : AppTest() {

    /**
     * Returns this user's notifications in the order the server sends them; the tests read
     * "is_reade" and "type" from these rows to see the server-side effect of each tap.
     */
    private fun JsonObject.notes() = call("notifications")["data"].asJsonArray.map { it.asJsonObject }

    /** ann's question "Capital of Norway?", answered by bob; returns qid. */
    private fun asked(ann: JsonObject, bob: JsonObject): String {
        ann.call("addquestion", "question" to "Capital of Norway?", "typeid" to Constants.ADDQUESTIONTYPEID,
            "categoryid" to Constants.ADDQUESTIONCATEGORYID, "point" to "0")
        // Takes the first entry of getquestions as the question just added, so this relies on it
        // coming first in ann's reply.
        val qid = ann.call("getquestions")["data"].asJsonArray[0].asJsonObject["qid"].asString
        // Bob's answer is what gives ann her answer notification.
        bob.call("addanswer", "qid" to qid, "answer" to "Oslo")
        return qid
    }

    private fun openNotifications(): NotificationScreen {
        // Starts at splash and follows through home, so the list opens from the home entry point
        // rather than by a direct launch.
        launch(SplashScreen::class.java)
        follow(HomeScreen::class.java).click(R.id.rl_notificationHome)
        return follow(NotificationScreen::class.java)
    }

    @Test
    fun notificationsFromOtherUsersOpenTheirScreens() {
        // Only ann is signed in on the device; bob acts only through server calls, so every row
        // shown is one of ann's notifications.
        val ann = signIn(user("ann"))
        val bob = user("bob")
        asked(ann, bob)
        // The message comes after the answer, so it is newest and shows as row 0, with the answer
        // notification as row 1.
        bob.call("sendmessage", "chat_userid" to ann["userid"].asString, "description" to "Hi Ann")

        val screen = openNotifications()
        // The list loads asynchronously; reading rows before both arrive would see a shorter
        // adapter.
        idleUntil { screen.list(R.id.rv_notification).adapter!!.itemCount == 2 }
        val rv = screen.list(R.id.rv_notification)
        assertEquals("bob", rv.row(0).text(R.id.tv_notificationUserName))
        assertEquals("Hi Ann", rv.row(0).text(R.id.tv_notification))
        assertEquals("bob answered your question", rv.row(1).text(R.id.tv_notification))

        rv.row(1).performClick()
        val answers = follow(AnswerScreen::class.java)
        idleUntil { answers.text(R.id.tv_questionOfAnswer) == "Capital of Norway?" }
        // Only the answer row has been tapped, so the newest row (the message) is still "0" and
        // the answer row is "1"; this also shows the server list is newest first like the screen.
        idleUntil { ann.notes().map { it["is_reade"].asString } == listOf("0", "1") }

        // `rv` still belongs to the NotificationScreen, which stays underneath the answer screen,
        // so its rows can still be clicked.
        rv.row(0).performClick()
        assertEquals("bob", follow(ChatScreen::class.java).text(R.id.tv_title))
        idleUntil { ann.notes().all { it["is_reade"].asString == "1" } }
    }

    @Test
    fun nextPageOnScrollAndAnswerTypesOpenTheQuestion() {
        // Here bob is the signed-in user and ann acts through the server, so the notifications
        // under test are bob's.
        val ann = user("ann")
        val bob = signIn(user("bob"))
        val qid = asked(ann, bob)
        // Reads the id of bob's answer, which is the first entry of ask_answer_users for this
        // question.
        val aid = ann.call("getanswers", "qid" to qid)["data"].asJsonObject["ask_answer_users"].asJsonArray[0].asJsonObject["aid"].asString
        // Marking the answer right, commenting and liking each give bob one notification about the
        // question; newest first, that makes the like type 6, the comment 4 and the right-answer
        // mark 3, as the check after the taps asserts.
        ann.call("setrightanswer", "qid" to qid, "aid" to aid)
        ann.call("addcomment", "aid" to aid, "description" to "Right")
        ann.call("addlike", "aid" to aid)
        // Constants.limit newer messages fill the first page exactly and push the three question
        // notifications onto the second. For example, with a limit of 10, rows 0 to 9 are messages
        // and rows 10 to 12 arrive on scroll.
        repeat(Constants.limit) { ann.call("sendmessage", "chat_userid" to bob["userid"].asString, "description" to "m$it") }

        val screen = openNotifications()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_notification)
        // A first page of exactly limit rows shows that the question notifications are not in it.
        idleUntil { rv.adapter!!.itemCount == Constants.limit }
        val scroll = screen.findViewById<NestedScrollView>(R.id.nested_ScrollViewNotificationScreen)
        // Gives the scroll view a fixed 1080 by 300 size and layout, so its viewport is shorter
        // than its content; the later scrollTo(0, 100000) is then clamped to the bottom, which is
        // what brings in the next page.
        scroll.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 1080, 300)
        scroll.scrollTo(0, 100000)
        // The second page must add exactly the three question notifications.
        idleUntil { rv.adapter!!.itemCount == Constants.limit + 3 }

        // types 6, 4, 3 (newest first) each open the question
        for (pos in Constants.limit until Constants.limit + 3) {
            // Reads the list through `screen` on each pass, because every tap opens a new
            // AnswerScreen on top of it.
            screen.list(R.id.rv_notification).row(pos).performClick()
            // All three types must open the same question id.
            assertEquals(qid, follow(AnswerScreen::class.java).intent.getStringExtra(Constants.QUESTIONID))
        }
        // The server's last three rows line up with the three rows at positions limit to limit +
        // 2.
        assertEquals(listOf("6", "4", "3"), bob.notes().takeLast(3).map { it["type"].asString })
        idleUntil { bob.notes().takeLast(3).all { it["is_reade"].asString == "1" } }
    }
}
