/*
 * Tests the login screen. Empty and wrong credentials are refused with toasts, a correct login
 * reaches HomeScreen and stores the user id, and remember me refills the next login screen until
 * it is unchecked. A second test feeds a success reply with no user data and checks that the
 * screen stays open and no user id is stored.
 */
package com.evvirio.quizapp.jobs

import android.widget.CompoundButton
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {

    @Test
    fun logInFromTheStart() {
        val u = user("ann")
        launch(SplashScreen::class.java)
        val login = follow(LoginScreen::class.java)
        login.click(R.id.btn_login)
        // With both fields empty, the username check fires first.
        assertEquals(login.getString(R.string.str_please_enter_username_txt), toast())
        login.type(R.id.et_lgusername, "ann")
        login.type(R.id.et_lgpassword, "wrong")
        login.click(R.id.btn_login)
        idleUntil { toast() == "Invalid username or password" }

        login.type(R.id.et_lgpassword, "secret1")
        login.click(R.id.chk_lgrememberMe)
        login.click(R.id.btn_login)
        follow(HomeScreen::class.java)
        assertEquals(u["userid"].asString, SharedPref.getString(SharedPref.userId, ""))

        // remember me refills the next login screen; unchecked, it forgets them at the next login
        val again = launch(LoginScreen::class.java)
        assertEquals("ann secret1 true", again.fields())
        again.click(R.id.chk_lgrememberMe)
        again.click(R.id.btn_login)
        follow(HomeScreen::class.java)
        // Two spaces and then false means both fields are empty and remember me is off.
        assertEquals("  false", launch(LoginScreen::class.java).fields())
    }

    @Test
    fun aReplyWithoutTheUserStaysOnTheForm() {
        answerWith("login" to """{"status":200,"message":"Login successfully"}""")
        val login = launch(LoginScreen::class.java)
        login.type(R.id.et_lgusername, "ann")
        login.type(R.id.et_lgpassword, "secret1")
        login.click(R.id.btn_login)
        // Waits until the latest dialog has closed, so the reply has been handled before the
        // checks run.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(login.isFinishing)
        assertEquals("", SharedPref.getString(SharedPref.userId, ""))
    }

    /**
     * Joins username, password and the remember-me state with single spaces, for example "ann
     * secret1 true".
     */
    private fun LoginScreen.fields() = text(R.id.et_lgusername) + " " + text(R.id.et_lgpassword) + " " +
        findViewById<CompoundButton>(R.id.chk_lgrememberMe).isChecked
}
