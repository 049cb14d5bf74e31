/*
 * Checks that posting a question puts it at the top of the feed and charges points, and that a
 * failed feed reload after posting keeps the old list. ask is the shared path: it opens
 * AskQuestionScreen from the home screen, waits for the cached profile to show the expected
 * points, posts, waits for the screen to finish, then resumes the home screen. The home screen is
 * driven through its ActivityController so it can be paused and resumed as on a real return.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.askQuestionScreen.activity.AskQuestionScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class AskQuestionTest : AppTest() {

    private fun ask(home: ActivityController<HomeScreen>, text: String, points: String) {
        home.get().click(R.id.rl_askQuestionhome)
        // Pausing here lets resume below run the home screen's onResume, as when the ask screen
        // closes.
        home.pause()
        val ask = follow(AskQuestionScreen::class.java)
        // Posting before the profile arrives would act on stale points; this waits for the
        // server's figure.
        idleUntil { Constants.userProfileResponse?.data?.totalpoint == points }
        ask.type(R.id.et_askQuestion, text)
        ask.click(R.id.btn_askQuestion)
        // The home screen is resumed only after the ask screen is finishing.
        idleUntil { ask.isFinishing }
        home.resume()
    }

    @Test
    fun askedQuestionTopsTheFeedAndCostsPoints() {
        val u = signIn(user("ann"))
        u.call("addpoint", "point" to "12")
        user("bob").call("addquestion", "question" to "Older question", "typeid" to "1", "categoryid" to "1", "point" to "0")
        launch(SplashScreen::class.java)
        val home = started(HomeScreen::class.java)
        idleUntil { home.get().findViewById<View>(R.id.rv_questions) != null }
        val list = home.get().list(R.id.rv_questions)

        home.get().click(R.id.rl_askQuestionhome)
        val empty = follow(AskQuestionScreen::class.java)
        // An empty question is refused on the device with a toast.
        empty.click(R.id.btn_askQuestion)
        assertEquals(app.getString(R.string.str_please_enter_question_or_select_picture_txt), toast())

        ask(home, "What is the capital of Peru?", "12")
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals("What is the capital of Peru?", list.row(0).text(R.id.tv_questions))
        // 12 points minus QUESTIONPOINT's 10 leaves 2 on the server.
        assertEquals("2", u.call("getprofile", "userid" to u["userid"].asString)["data"].asJsonObject["totalpoint"].asString)

        // 2 points are not enough: the rewarded ad earns 10 before the question is posted
        ask(home, "How tall is Everest?", "2")
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals("How tall is Everest?", list.row(0).text(R.id.tv_questions))
        // Still 2: the ad's 10 points cover the question's 10.
        assertEquals("2", u.call("getprofile", "userid" to u["userid"].asString)["data"].asJsonObject["totalpoint"].asString)

        home.get().click(R.id.rl_profile)
        idleUntil { home.get().findViewById<View>(R.id.tv_login_userPoint) != null }
        // The profile tab shows the same 2 points.
        assertEquals("2", home.get().text(R.id.tv_login_userPoint))
    }

    @Test
    fun anEmptyReplyForTheNewQuestionLeavesTheFeed() {
        signIn(user("ann")).call("addpoint", "point" to "12")
        user("bob").call("addquestion", "question" to "Older question", "typeid" to "1", "categoryid" to "1", "point" to "0")
        launch(SplashScreen::class.java)
        val home = started(HomeScreen::class.java)
        idleUntil { home.get().findViewById<View>(R.id.rv_questions) != null }
        val list = home.get().list(R.id.rv_questions)
        idleUntil { list.adapter!!.itemCount == 1 }
        // From here on getquestions answers 400 with no data; other calls still reach the stub
        // server.
        answerWith("getquestions" to """{"status":400,"message":"Data not found"}""")
        ask(home, "What is the capital of Peru?", "12")
        // Waits for the loader dialog to close, so the reload reply has been handled.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        // The failed reload leaves the previously shown list in place.
        assertEquals("Older question", list.row(0).text(R.id.tv_questions))
    }
}
