/*
 * Covers editing the profile from the profile tab. The first test walks the form's checks in order
 * (username, then email, then country), picks a country through the search dialog, saves, and
 * checks both the server's getprofile data and the resumed profile tab. The second test starts
 * from a failed getprofile reply, saves a partial edit, and checks that the stored username is
 * untouched.
 */
package com.evvirio.quizapp.jobs

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.profileUpdateScreen.ProfileUpdateScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class EditProfileTest : AppTest() {

    @Test
    fun editedProfileReachesServerAndProfileTab() {
        val ann = signIn(user("ann"))
        launch(SplashScreen::class.java)
        val homeScreen = started(HomeScreen::class.java)
        val home = homeScreen.get()
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        idleUntil { home.text(R.id.tv_login_userName) == "ann" }
        home.click(R.id.iv_btnEditProfile)
        // HomeScreen is paused while the editor is in front and resumed after it finishes, so the
        // new name and about text on the tab must come from its resume.
        homeScreen.pause()
        val edit = follow(ProfileUpdateScreen::class.java)
        assertEquals("ann", edit.text(R.id.et_upusername))

        // Clicks save and returns the toast it raised, so each assertion below names the check
        // that stopped the form.
        fun submit(): String? { edit.click(R.id.btn_updateProfile); return toast() }
        edit.type(R.id.et_upusername, "")
        assertEquals("Please enter username", submit())
        edit.type(R.id.et_upusername, "ann2")
        edit.type(R.id.et_upPhone, "5550199")
        edit.type(R.id.et_upEmail, "ann2.mail.test")
        assertEquals("Please enter a valid email address", submit())
        edit.type(R.id.et_upEmail, "ann2@mail.test")
        // With a username and a valid email set, the missing country is the next check to fail.
        assertEquals("Please select country", submit())

        edit.click(R.id.tv_upcountry)
        val picker = ShadowDialog.getLatestDialog()
        // Searching "SWE" narrows the dialog list to exactly one country, and tapping that row
        // fills the country field.
        picker.findViewById<EditText>(R.id.et_countrySearch).setText("SWE")
        val countries = picker.findViewById<RecyclerView>(R.id.rv_countryList)
        assertEquals(1, countries.adapter!!.itemCount)
        countries.row(0).performClick()
        assertEquals("Sweden", edit.text(R.id.tv_upcountry))
        edit.type(R.id.et_upAboutUs, "Quiz fan")
        edit.click(R.id.btn_updateProfile)
        idleUntil { edit.isFinishing }
        assertEquals("Profile updated successfully", toast())

        // The saved profile maps form fields to server keys: phone to contact, and about to
        // profile_title.
        val saved = ann.call("getprofile").getAsJsonObject("data")
        assertEquals(listOf("ann2", "ann2@mail.test", "5550199", "Sweden", "Quiz fan"),
            listOf("username", "email", "contact", "country", "profile_title").map { saved[it].asString })
        homeScreen.resume()
        assertEquals("ann2", home.text(R.id.tv_login_userName))
        assertEquals("Quiz fan", home.text(R.id.tv_loginaboutUs))
    }

    @Test
    fun editingWhenTheProfileFailedToLoad() {
        signIn(user("ann"))
        // Email and country are stored locally first because the getprofile reply below fails and
        // leaves no server profile; the save then finishes with only phone and about typed.
        SharedPref.setString(SharedPref.userEmail, "ann@mail.test")
        SharedPref.setString(SharedPref.userCountry, "Norway")
        answerWith("getprofile" to """{"status":500,"message":"Server error"}""")
        launch(SplashScreen::class.java)
        val homeScreen = started(HomeScreen::class.java)
        val home = homeScreen.get()
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        idleUntil { toast() == "Server error" }
        home.click(R.id.iv_btnEditProfile)
        homeScreen.pause()
        val edit = follow(ProfileUpdateScreen::class.java)
        // an interrupted permission request delivers no results
        edit.onRequestPermissionsResult(1, arrayOf(), IntArray(0))
        assertEquals(app.getString(R.string.permission_denied), toast())
        edit.type(R.id.et_upPhone, "5550199")
        edit.type(R.id.et_upAboutUs, "Quiz fan")
        edit.click(R.id.btn_updateProfile)
        idleUntil { edit.isFinishing }
        homeScreen.resume()
        // Even with getprofile failing, the save leaves the locally stored username at "ann".
        assertEquals("ann", SharedPref.getString(SharedPref.userName, ""))
    }
}
