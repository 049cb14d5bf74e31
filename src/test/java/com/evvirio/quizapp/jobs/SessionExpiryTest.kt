package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SessionExpiryTest : AppTest() {

    @Test
    fun aDroppedTokenAsksToLogInAgain() {
        signIn(user("ann")).call("logout")
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_loginAgain) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_loginAgain).performClick()
        follow(LoginScreen::class.java)
        assertTrue(home.isFinishing)
        assertEquals(listOf("", "", ""), listOf(SharedPref.userId, SharedPref.userName, SharedPref.token)
            .map { SharedPref.getString(it, "x") })
    }
}
