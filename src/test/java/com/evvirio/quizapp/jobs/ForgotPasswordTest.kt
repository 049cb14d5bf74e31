/*
 * Walks the forgot-password flow from the login screen: request a reset for ann's email, ask for
 * the OTP again, try a wrong OTP and then the mailed one, and confirm on the stub server that only
 * the new password logs in.
 */
package com.evvirio.quizapp.jobs

import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.forgotPasswordScreen.activity.ChangeForgotPasswordScreen
import com.evvirio.quizapp.ui.forgotPasswordScreen.activity.ForgotPasswordScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.StubServer

class ForgotPasswordTest : AppTest() {

    @Test
    fun resetThePasswordWithTheMailedOtp() {
        user("ann")
        launch(SplashScreen::class.java)
        follow(LoginScreen::class.java).click(R.id.tv_lgforgotPassword)
        val forgot = follow(ForgotPasswordScreen::class.java)
        forgot.type(R.id.et_fpemail, "ann@mail.test")
        forgot.click(R.id.btn_forgotPassword)
        val change = follow(ChangeForgotPasswordScreen::class.java)
        change.click(R.id.btn_cfpResend)
        idleUntil { StubServer.outbox.size == 2 }
        // The resend produces the second mail in StubServer.outbox; its text ends in the
        // four-character OTP, so dropLast(4) checks the rest and takeLast(4) below reads the code.
        assertEquals("MAIL to ann@mail.test: OTP ", StubServer.outbox[1].dropLast(4))

        change.type(R.id.et_cfpopt, "0000")
        change.type(R.id.et_cfppassword, "newpass")
        change.type(R.id.et_cfpconfirmPassword, "newpass")
        change.click(R.id.btn_cfpPassword)
        idleUntil { toast() == "Invalid OTP" }

        change.type(R.id.et_cfpopt, StubServer.outbox[1].takeLast(4))
        change.click(R.id.btn_cfpPassword)
        idleUntil { change.isFinishing }
        assertEquals("Password changed successfully", toast())
        // secret1 is ann's old password, so a 400 here shows that the change replaced it.
        assertEquals(400, api("login", "username" to "ann", "password" to "secret1")["status"].asInt)
        assertEquals(200, api("login", "username" to "ann", "password" to "newpass")["status"].asInt)
    }
}
