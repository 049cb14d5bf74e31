/*
 * Checks what happens when the server drops the token. A pull to refresh on the profile shows a
 * log-in-again dialog, and its button clears the saved session, finishes home and opens login. The
 * next user to log in then sees their own profile and points.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SessionExpiryTest : AppTest() {

    /**
     * Waits for the question tab before opening the profile, then waits until the given name
     * shows.
     */
    private fun HomeScreen.openProfile(name: String) {
        idleUntil { supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        click(R.id.rl_profile)
        idleUntil { text(R.id.tv_login_userName) == name }
    }

    @Test
    fun aDroppedTokenAsksToLogInAgain() {
        val ann = signIn(user("ann"))
        // Bob gets 7 points so that his profile can be told apart from ann's.
        user("bob").call("addpoint", "point" to "7")
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        home.openProfile("ann")

        // Logs ann out on the server while the app still holds her token.
        ann.call("logout")
        home.pullToRefresh(R.id.refresh_profile)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_loginAgain) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_loginAgain).performClick()
        val login = follow(LoginScreen::class.java)
        // Home must be finishing, so the old session's screen doesn't stay behind login.
        assertTrue(home.isFinishing)
        assertEquals(listOf("", "", ""), listOf(SharedPref.userId, SharedPref.userName, SharedPref.token)
            .map { SharedPref.getString(it, "x") })

        // the next user sees their own profile
        login.type(R.id.et_lgusername, "bob")
        login.type(R.id.et_lgpassword, "secret1")
        login.click(R.id.btn_login)
        val next = follow(HomeScreen::class.java)
        next.openProfile("bob")
        // Bob's 7 points show the profile was loaded for him rather than kept from ann.
        assertEquals("7", next.text(R.id.tv_login_userPoint))
    }
}
