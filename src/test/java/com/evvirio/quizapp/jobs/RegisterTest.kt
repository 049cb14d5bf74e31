/*
 * Walks through registration from the login screen. A missing country is rejected with a toast
 * before any request, the country picker filters by typed text, and a taken name is refused by the
 * server. A free name lands on home, with its profile and password stored on the server.
 */
package com.evvirio.quizapp.jobs

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.registrationScreen.activity.RegistrationScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RegisterTest : AppTest() {

    @Test
    fun registerFromTheLoginScreen() {
        // With "ann" already on the server, registering as "Ann" is expected to be refused as
        // taken.
        user("ann")
        launch(SplashScreen::class.java)
        follow(LoginScreen::class.java).click(R.id.tv_lgRegister)
        val reg = follow(RegistrationScreen::class.java)
        reg.type(R.id.et_rgusername, "Ann")
        reg.type(R.id.et_rgEmail, "bob@mail.test")
        reg.type(R.id.et_rgPhone, "5550199")
        reg.type(R.id.et_rgpassword, "pw1")
        reg.click(R.id.btn_register)
        // The country check runs on the device and shows its string as a toast.
        assertEquals(reg.getString(R.string.str_please_select_country_txt), toast())

        reg.click(R.id.tv_rgcountry)
        val picker = ShadowDialog.getLatestDialog()
        // Typing "norw" filters the picker so that row 0 is Norway.
        picker.findViewById<EditText>(R.id.et_countrySearch).setText("norw")
        picker.findViewById<RecyclerView>(R.id.rv_countryList).row(0).performClick()
        assertEquals("Norway", reg.text(R.id.tv_rgcountry))
        reg.click(R.id.btn_register)
        // Waits because the server's reply arrives asynchronously.
        idleUntil { toast() == "Username already exists" }

        reg.type(R.id.et_rgusername, "bob")
        reg.click(R.id.btn_register)
        follow(HomeScreen::class.java)
        // Uses the id and token that registration saved in SharedPref to read the new profile
        // straight from the server.
        val me = api("getprofile", "userid" to SharedPref.getString(SharedPref.userId, "")!!,
            "aouth_token" to SharedPref.getString(SharedPref.token, "")!!)["data"].asJsonObject
        assertEquals(listOf("bob", "bob@mail.test", "5550199", "Norway"),
            listOf("username", "email", "contact", "country").map { me[it].asString })
        // Logging in with the registered password must succeed.
        assertEquals(200, api("login", "username" to "bob", "password" to "pw1")["status"].asInt)
    }
}
