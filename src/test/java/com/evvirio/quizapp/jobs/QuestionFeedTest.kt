package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class QuestionFeedTest : AppTest() {

    @Test
    fun feedShowsOtherUsersQuestionsNewestFirst() {
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_noDataFoundQuestion).visibility)

        val first = user("bob").call("addquestion", "question" to "Who wrote Hamlet?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        assertEquals(200, first["status"].asInt)
        user("carl").call("addquestion", "question" to "How far is the Moon?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        for (name in listOf("dave", "erin", "finn")) user(name).call("addanswer", "qid" to "1", "answer" to "Shakespeare")

        // swipe to refresh
        home.pullToRefresh(R.id.refresh_question)
        val list = home.list(R.id.rv_questions)
        idleUntil { list.adapter!!.itemCount == 2 }

        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_noDataFoundQuestion).visibility)
        assertEquals("How far is the Moon?", list.row(0).text(R.id.tv_questions))
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.rl_userList).visibility)
        assertEquals("Who wrote Hamlet?", list.row(1).text(R.id.tv_questions))
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.rl_secondUser).visibility)
        assertEquals("3+", list.row(1).text(R.id.tv_totalUserCount))
    }
}
