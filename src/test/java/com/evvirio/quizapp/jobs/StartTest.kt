/*
 * Checks splash routing: with no session it goes to login. Signed in and started with the extras
 * of a tapped answer notification, it goes to home and then straight to that question's answer
 * screen, lists the answer and marks the notification read.
 */
package com.evvirio.quizapp.jobs

import android.content.Intent
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun startOpensLoginOrHomeAndTheNotifiedQuestion() {
        launch(SplashScreen::class.java)
        follow(LoginScreen::class.java)

        val ann = signIn(user("ann"))
        ann.call("addquestion", "question" to "Why is the sky blue?", "typeid" to "1", "categoryid" to "1")
        user("bob").call("addanswer", "qid" to "1", "answer" to "Scattering")
        val note = ann.call("notifications")["data"].asJsonArray[0].asJsonObject
        // An answer to one's question gives a type "2" notification.
        assertEquals("2", note["type"].asString)

        // The extras mirror a tapped push: type, qid and notificationid as strings.
        val extras = Intent(app, SplashScreen::class.java).putExtra("type", "2")
            .putExtra("qid", note["qid"].asString).putExtra("notificationid", note["notificationid"].asString)
        launch(SplashScreen::class.java, extras)
        // Home opens before the answer screen, so going back from the answers leads to home.
        follow(HomeScreen::class.java)
        val answers = follow(AnswerScreen::class.java)
        // Ann's question is the first one asked, so its id is "1".
        assertEquals("1", answers.intent.getStringExtra(Constants.QUESTIONID))
        idleUntil { answers.list(R.id.rv_answers).adapter!!.itemCount == 1 }
        assertEquals("Scattering", answers.list(R.id.rv_answers).row(0).text(R.id.tv_userAnswerofQuestion))
        idleUntil { ann.call("notifications")["data"].asJsonArray[0].asJsonObject["is_reade"].asString == "1" }
    }
}
