/*
 * Checks search: bob asks three questions, and searching "capital" as ann lists only the two
 * containing that word in any letter case, newest first. Tapping a result opens that question on
 * the answer screen.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.searchScreen.activity.SearchScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchTest : AppTest() {

    @Test
    fun searchListsMatchingQuestionsOnly() {
        val bob = user("bob")
        for (q in listOf("Capital of Peru?", "Largest ocean?", "What is the CAPITAL of Chile?"))
            bob.call("addquestion", "question" to q, "typeid" to "1", "categoryid" to "1", "point" to "0")
        // Ann signs in after bob's questions exist, so the search can find them.
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.findViewById<View>(R.id.rl_search) != null }
        home.click(R.id.rl_search)
        val search = follow(SearchScreen::class.java)
        search.type(R.id.et_search, "capital")
        search.click(R.id.btn_search)
        val list = search.list(R.id.rv_search)
        // Waits for any rows, then demands exactly two, so this expects the results to arrive in
        // one go.
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        // The Chile question was asked last, so it comes first.
        assertEquals("What is the CAPITAL of Chile?", list.row(0).text(R.id.tv_questions))
        assertEquals("Capital of Peru?", list.row(1).text(R.id.tv_questions))

        list.row(1).performClick()
        val answer = follow(AnswerScreen::class.java)
        // Waits for the question to load before comparing, because the field starts empty.
        idleUntil { answer.text(R.id.tv_questionOfAnswer) != "" }
        assertEquals("Capital of Peru?", answer.text(R.id.tv_questionOfAnswer))
    }
}
