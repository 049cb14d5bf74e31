/*
 * Checks that the profile tab shows the signed-in user's counts from the server and reloads them
 * on a pull to refresh. It also checks that a profile reply arriving while another tab is shown is
 * kept and used on the next visit. Both tests start at splash and wait for the question tab before
 * touching the profile.
 */
package com.evvirio.quizapp.jobs

import android.os.Looper
import android.widget.TextView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

class ProfileTest : AppTest() {

    @Test
    fun profileTabShowsTheServersCountsAndRefreshes() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        // Gives 20 points, the first value expected in the profile.
        ann.call("addpoint", "point" to "20")
        // Ann asks two questions, so bob's question after them is the one the test addresses as
        // qid "3".
        repeat(2) { ann.call("addquestion", "question" to "Ann asks $it", "typeid" to "1", "categoryid" to "1", "point" to "0") }
        bob.call("addquestion", "question" to "Bob asks", "typeid" to "1", "categoryid" to "1", "point" to "0")
        // Ann answers bob's question, which gives her an answered count of 1.
        ann.call("addanswer", "qid" to "3", "answer" to "Like so")
        // Bookmarks all three questions, for a saved count of 3.
        for (q in 1..3) ann.call("addbookmark", "qid" to "$q")

        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        idleUntil { home.text(R.id.tv_login_userName) == "ann" }
        // A lambda, so each call reads the current text. The order is points, asked, answered,
        // saved, levels complete.
        val shown = { listOf(R.id.tv_login_userPoint, R.id.tv_noOfAskQuestion, R.id.tv_noOfAnswered,
            R.id.tv_noOfSavedQuestion, R.id.tv_noOfLevelComplete).map { home.text(it) } }
        assertEquals(listOf("20", "2", "1", "3", "0"), shown())

        // one more question and a passed level (one right answer: a point), then a pull to refresh
        ann.call("addquestion", "question" to "Ann asks again", "typeid" to "1", "categoryid" to "1", "point" to "0")
        // Submits level 1 with the question ids and answer ids paired by position. The expected
        // result after the refresh is 20 to 21 points, 2 to 3 asked and 0 to 1 levels, with
        // answered and saved unchanged.
        ann.call("savelevelanswer", "typeid" to "1", "categoryid" to "1", "levelid" to "1",
            "qid" to "1,2", "aid" to "1,5", "gkstatus" to "E")
        home.pullToRefresh(R.id.refresh_profile)
        // Waits because the refresh reloads asynchronously.
        idleUntil { shown() == listOf("21", "3", "1", "3", "1") }
    }

    @Test
    fun leavingTheTabBeforeTheProfileArrivesKeepsIt() {
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        // The profile request goes out on the first click but is answered only after the second
        // click, so the reply lands after the profile views are gone.
        synchronized(StubServer) { // the server answers only once the question tab is back
            home.click(R.id.rl_profile)
            // Idling the main looper inside the block runs each tab switch's queued work before
            // the lock is released.
            shadowOf(Looper.getMainLooper()).idle()
            home.click(R.id.rl_question)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A set Constants.userProfileResponse shows that the late reply was stored even though its
        // tab had been left.
        idleUntil { Constants.userProfileResponse != null }
        home.click(R.id.rl_profile)
        // Uses safe calls because the name view may not exist yet right after the tab switch.
        idleUntil { home.findViewById<TextView>(R.id.tv_login_userName)?.text?.toString() == "ann" }
    }
}
