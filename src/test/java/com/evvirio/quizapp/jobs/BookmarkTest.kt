/*
 * Drives the bookmark flow end to end: bob posts questions, ann bookmarks them from the question
 * tab, and the count is checked both in the server's getprofile reply and on the profile tab. The
 * first test then removes one bookmark on SavedQuestionScreen, opens the remaining question on
 * AnswerScreen, and resumes HomeScreen to see the count drop. The second test feeds a getprofile
 * reply with no total_bookmark field and checks that the first bookmark still shows as 1.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import android.widget.TextView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.savedQuestionScreen.activity.SavedQuestionScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class BookmarkTest : AppTest() {

    @Test
    fun bookmarkedQuestionsAreSavedAndRemoved() {
        val bob = user("bob")
        bob.call("addquestion", "question" to "Capital of Peru?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        bob.call("addquestion", "question" to "Capital of Chile?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        val ann = signIn(user("ann"))
        launch(SplashScreen::class.java)
        val ctl = started(HomeScreen::class.java)
        val home = ctl.get()
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        // Waiting for "0" confirms that the profile has loaded and fixes the starting count before
        // any bookmark is added.
        idleUntil { home.findViewById<TextView>(R.id.tv_noOfSavedQuestion)?.text?.toString() == "0" }

        home.click(R.id.rl_question)
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        for (i in 0..1) {
            home.list(R.id.rv_questions).row(i).findViewById<View>(R.id.iv_bookMarkQuestion).performClick()
            idleUntil { toast() == "Bookmark added successfully" }
            // Clearing the toast makes the next pass wait for its own "Bookmark added
            // successfully" rather than match the previous one.
            ShadowToast.reset()
        }
        assertEquals("2", ann.call("getprofile", "userid" to ann["userid"].asString)["data"].asJsonObject["total_bookmark"].asString)

        home.click(R.id.rl_profile)
        idleUntil { home.findViewById<View>(R.id.tv_noOfSavedQuestion) != null }
        assertEquals("2", home.text(R.id.tv_noOfSavedQuestion))
        home.click(R.id.rl_profileSavedQuestion)
        // HomeScreen is paused by hand while the saved list is in front and resumed only at the
        // end, so the count of 1 checked there must come from its resume, not from the first
        // profile load.
        ctl.pause()
        val saved = follow(SavedQuestionScreen::class.java)
        val list = saved.list(R.id.rv_savedQuestion)
        idleUntil { list.adapter!!.itemCount == 2 }
        // Rows keep the order the questions were added in, Peru first, so removing row 0 leaves
        // Chile as the only row.
        assertEquals("Capital of Peru?", list.row(0).text(R.id.tv_savedQuestion))
        list.row(0).findViewById<View>(R.id.tv_removeSavedQuestion).performClick()
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Capital of Chile?", list.row(0).text(R.id.tv_savedQuestion))
        assertEquals("1", ann.call("getprofile", "userid" to ann["userid"].asString)["data"].asJsonObject["total_bookmark"].asString)
        list.row(0).performClick()
        val answer = follow(AnswerScreen::class.java)
        idleUntil { answer.text(R.id.tv_questionOfAnswer) == "Capital of Chile?" }

        ctl.resume()
        assertEquals("1", home.text(R.id.tv_noOfSavedQuestion))
    }

    @Test
    fun aProfileWithoutABookmarkCountCountsTheFirst() {
        user("bob").call("addquestion", "question" to "Capital of Peru?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        signIn(user("ann"))
        // This reply carries a username but no total_bookmark, so after one bookmark the tab must
        // still show 1 rather than fail or stay blank.
        answerWith("getprofile" to """{"status":200,"message":"Data found","data":{"username":"ann"}}""")
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        idleUntil { home.findViewById<TextView>(R.id.tv_login_userName)?.text?.toString() == "ann" }
        home.click(R.id.rl_question)
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        home.list(R.id.rv_questions).row(0).findViewById<View>(R.id.iv_bookMarkQuestion).performClick()
        idleUntil { toast() == "Bookmark added successfully" }
        home.click(R.id.rl_profile)
        idleUntil { home.findViewById<TextView>(R.id.tv_noOfSavedQuestion)?.text?.toString() == "1" }
    }
}
