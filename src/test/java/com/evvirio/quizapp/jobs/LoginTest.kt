package com.evvirio.quizapp.jobs

import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginTest : AppTest() {

    @Test
    fun logInFromTheStart() {
        val u = user("ann")
        launch(SplashScreen::class.java)
        val login = follow(LoginScreen::class.java)
        login.type(R.id.et_lgusername, "ann")
        login.type(R.id.et_lgpassword, "wrong")
        login.click(R.id.btn_login)
        idleUntil { toast() != null }
        assertEquals("Invalid username or password", toast())

        login.type(R.id.et_lgpassword, "secret1")
        login.click(R.id.btn_login)
        follow(HomeScreen::class.java)
        assertEquals(u["userid"].asString, SharedPref.getString(SharedPref.userId, ""))
    }
}
