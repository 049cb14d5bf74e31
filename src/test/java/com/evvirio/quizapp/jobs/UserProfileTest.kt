/*
 * From the home feed, tapping the avatar on another user's question opens that user's profile with
 * counts from the server, while tapping one's own avatar starts nothing. From that profile, the
 * asked, answered and message entries open the user's question list, answer list and a chat. The
 * profile screen stays underneath, so each entry is clicked on it again after the previous screen
 * opens.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.myAnswerScreen.activity.MyAnswerScreen
import com.evvirio.quizapp.ui.myQuestionScreen.activity.MyQuestionScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.ui.userProfileScreen.activity.UserProfileScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UserProfileTest : AppTest() {

    @Test
    fun anotherUsersProfileFromTheFeed() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        bob.call("addpoint", "point" to "7")
        ann.call("addquestion", "question" to "Ann asks", "typeid" to "1", "categoryid" to "1", "point" to "0")
        bob.call("addanswer", "qid" to "1", "answer" to "Bob answers")
        // Bob's two questions are newer than ann's, so the feed rows are bob's, bob's, then ann's
        // at row 2.
        for (i in 1..2) bob.call("addquestion", "question" to "Bob asks $i", "typeid" to "1", "categoryid" to "1", "point" to "0")

        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        // Ann's own question is in her feed too, giving three rows.
        idleUntil { home.list(R.id.rv_questions).adapter?.itemCount == 3 }
        home.list(R.id.rv_questions).row(2).findViewById<View>(R.id.rl_userImage).performClick() // ann's own
        // No activity was started for her own avatar.
        assertNull(shadowOf(app).nextStartedActivity)
        home.list(R.id.rv_questions).row(0).findViewById<View>(R.id.rl_userImage).performClick()
        val profile = follow(UserProfileScreen::class.java)
        idleUntil { profile.text(R.id.tv_userProfileName) == "bob" }
        // For bob: name, 7 points, 2 asked, 1 answered, 0 levels complete.
        assertEquals(listOf("bob", "7", "2", "1", "0"), listOf(R.id.tv_title, R.id.tv_userProfilePoint,
            R.id.tv_noOfUserAskQuestion, R.id.tv_noOfUserAnswered, R.id.tv_noOfUserLevelComplete).map { profile.text(it) })

        profile.click(R.id.rl_userProfileAskedQuestion)
        val questions = follow(MyQuestionScreen::class.java)
        idleUntil { questions.list(R.id.rv_myQuestion).adapter!!.itemCount == 2 }
        // Bob's list is newest first, so "Bob asks 2" leads.
        assertEquals("Bob asks 2", questions.list(R.id.rv_myQuestion).row(0).text(R.id.tv_myQuestion))
        profile.click(R.id.rl_userProfileAnswered)
        val answers = follow(MyAnswerScreen::class.java)
        idleUntil { answers.list(R.id.rv_myAnswer).adapter!!.itemCount == 1 }
        assertEquals("Bob answers", answers.list(R.id.rv_myAnswer).row(0).text(R.id.tv_myAnswer))
        profile.click(R.id.rl_userProfileMessage)
        assertEquals("bob", follow(ChatScreen::class.java).text(R.id.tv_title))
    }
}
