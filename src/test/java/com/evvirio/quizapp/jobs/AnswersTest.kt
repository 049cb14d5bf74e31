/*
 * Drives the answer flow end to end on the stub server: bob asks, carl answers, ann adds an answer
 * through the UI, then bob marks carl's as right. Each user reaches AnswerScreen through
 * openFirstQuestion, which goes from the launcher to the feed and taps the first row. The server
 * is reset before each test, so bob's question is qid 1.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class AnswersTest : AppTest() {

    /** As u: the launcher, the feed, then the first question's answers. */
    private fun openFirstQuestion(u: JsonObject): AnswerScreen {
        // Stores u's session before the launcher runs, as a login would.
        signIn(u)
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        home.list(R.id.rv_questions).row(0).performClick()
        return follow(AnswerScreen::class.java)
    }

    @Test
    fun answerThenAskerMarksTheRightOne() {
        val bob = user("bob")
        bob.call("addquestion", "question" to "Capital of Peru?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        user("carl").call("addanswer", "qid" to "1", "answer" to "Cusco")

        val ann = openFirstQuestion(user("ann"))
        val answers = ann.list(R.id.rv_answers)
        idleUntil { answers.adapter!!.itemCount == 1 }
        assertEquals("Capital of Peru?", ann.text(R.id.tv_questionOfAnswer))
        assertEquals("Cusco", answers.row(0).text(R.id.tv_userAnswerofQuestion))
        // ann did not ask the question, so the right-answer button stays hidden on her rows.
        assertEquals(View.GONE, answers.row(0).findViewById<View>(R.id.btn_rightAnswer).visibility)
        ann.type(R.id.et_sendAnswer, "Lima")
        ann.click(R.id.iv_send)
        idleUntil { answers.adapter!!.itemCount == 2 }
        // The new answer is listed first, and the send card hides once she has answered.
        assertEquals("Lima", answers.row(0).text(R.id.tv_userAnswerofQuestion))
        assertEquals(View.GONE, ann.findViewById<View>(R.id.cv_sendAnswer).visibility)

        val asker = openFirstQuestion(bob)
        val list = asker.list(R.id.rv_answers)
        idleUntil { list.adapter!!.itemCount == 2 }
        // The asker gets no send card either.
        assertEquals(View.GONE, asker.findViewById<View>(R.id.cv_sendAnswer).visibility)
        // Row 1 is carl's older answer; marking it moves it to row 0 with the highlight background
        // shown.
        list.row(1).findViewById<View>(R.id.btn_rightAnswer).performClick()
        idleUntil { list.row(0).findViewById<View>(R.id.iv_cardBackground).visibility == View.VISIBLE }
        assertEquals("Cusco", list.row(0).text(R.id.tv_userAnswerofQuestion))
        // Once a right answer is chosen, no row offers the button again.
        for (i in 0..1) assertEquals(View.GONE, list.row(i).findViewById<View>(R.id.btn_rightAnswer).visibility)
        // Also checked on the server: the first listed answer is Cusco, with top_ans "Yes".
        val top = bob.call("getanswers", "qid" to "1")["data"].asJsonObject["ask_answer_users"].asJsonArray[0].asJsonObject
        assertEquals("Cusco" to "Yes", top["answer"].asString to top["top_ans"].asString)
    }
}
