/*
 * Checks the home question feed. It first shows the empty state, then, after other users ask and
 * answer and a pull to refresh, it shows their questions newest first with answerer avatars and a
 * count. It also checks that the question tab still opens when the category reply carries no data
 * or arrives after the screen has stopped.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import stubserver.StubServer

class QuestionFeedTest : AppTest() {

    @Test
    fun feedShowsOtherUsersQuestionsNewestFirst() {
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        // Waits for the feed view to exist before reading the empty-state label next to it.
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        // No questions exist yet, so the empty-state text is visible.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_noDataFoundQuestion).visibility)

        val first = user("bob").call("addquestion", "question" to "Who wrote Hamlet?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        assertEquals(200, first["status"].asInt)
        user("carl").call("addquestion", "question" to "How far is the Moon?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        // Three other users answer qid "1", the Hamlet question, which was asked first.
        for (name in listOf("dave", "erin", "finn")) user(name).call("addanswer", "qid" to "1", "answer" to "Shakespeare")

        // swipe to refresh
        home.pullToRefresh(R.id.refresh_question)
        val list = home.list(R.id.rv_questions)
        // Ann sees both of the other users' questions.
        idleUntil { list.adapter!!.itemCount == 2 }

        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_noDataFoundQuestion).visibility)
        // The Moon question is newer, so it comes first; it has no answers, so its answerer row is
        // hidden.
        assertEquals("How far is the Moon?", list.row(0).text(R.id.tv_questions))
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.rl_userList).visibility)
        assertEquals("Who wrote Hamlet?", list.row(1).text(R.id.tv_questions))
        // With three answerers, the Hamlet row shows a second avatar and the count label "3+".
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.rl_secondUser).visibility)
        assertEquals("3+", list.row(1).text(R.id.tv_totalUserCount))
    }

    @Test
    fun aCategoryReplyWithoutDataStillOpensTheTab() {
        signIn(user("ann"))
        // Replaces the getdefaultdata reply with a status 400 "Data not found" body, so the tab
        // must open without category data.
        answerWith("getdefaultdata" to """{"status":400,"message":"Data not found"}""")
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
    }

    @Test
    fun categoriesArrivingAfterTheAppLeftShowOnReturn() {
        signIn(user("ann"))
        // the server answers only once the screen has stopped
        val home = synchronized(StubServer) { Robolectric.buildActivity(HomeScreen::class.java).setup().pause().stop() }
        // A non-empty TYPECATEGORYRESPONSE shows that the late reply was saved while the screen
        // was stopped.
        idleUntil { SharedPref.getString(SharedPref.TYPECATEGORYRESPONSE, "") != "" }
        home.start().resume()
        // Checked right after resume with no wait, so the fragment must be in place by then.
        assertEquals(true, home.get().supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment)
    }
}
