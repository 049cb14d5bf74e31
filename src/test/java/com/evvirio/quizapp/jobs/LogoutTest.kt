/*
 * Logs ann out from the profile tab through the confirm dialog and checks three results: the local
 * user id is cleared, the remembered username and password still fill the login screen, and the
 * server rejects her old session with 401.
 */
package com.evvirio.quizapp.jobs

import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LogoutTest : AppTest() {

    @Test
    fun logOutFromTheProfile() {
        val ann = signIn(user("ann"))
        // The remember-me values are set first so the test can show that logging out leaves them
        // in place.
        SharedPref.setString(SharedPref.REMEMBAERMEUSERNAME, "ann")
        SharedPref.setString(SharedPref.REMEMBAERMEPASSWORD, "secret1")
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        // Both conditions guard the read: the profile view must exist before its text is compared.
        idleUntil { home.findViewById<android.view.View>(R.id.tv_login_userName) != null && home.text(R.id.tv_login_userName) == "ann" }
        home.click(R.id.rl_profileLogout)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_yes).performClick()
        val login = follow(LoginScreen::class.java)
        assertEquals("", SharedPref.getString(SharedPref.userId, ""))
        assertEquals(listOf("ann", "secret1"), listOf(login.text(R.id.et_lgusername), login.text(R.id.et_lgpassword)))
        assertEquals(401, ann.call("getprofile")["status"].asInt)
    }
}
