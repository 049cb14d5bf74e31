/*
 * Checks the update prompt. The version set on StubServer before start is stored in SharedPref,
 * and a dialog linking to the store shows only when that version is above this build's, which the
 * tests take to be 3. The dialog doesn't show when the versions are equal or the reply has no
 * version.
 */
package com.evvirio.quizapp.jobs

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

class VersionCheckTest : AppTest() {

    /**
     * Picks the update dialog out of every dialog shown, by its description view and whether it is
     * still showing; null when there is none.
     */
    private fun updateDialog(): Dialog? =
        ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.tv_desc) != null }

    private fun startAtServerVersion(version: Int) {
        // Set before sign-in and launch, so the app's first version request already sees it.
        StubServer.version = version
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        follow(HomeScreen::class.java)
        // Waiting for the stored version ensures the check has run before the tests look for a
        // dialog.
        idleUntil { SharedPref.getInt(SharedPref.VERSION_CODE, 0) == version }
    }

    @Test
    fun aNewerVersionOffersTheStore() {
        startAtServerVersion(4)
        val dialog = updateDialog()!!
        // The text names the app and the server's version, 4.
        assertEquals("A new version of ${app.getString(R.string.app_name)} is available. Please update to version 4 now.",
            dialog.findViewById<TextView>(R.id.tv_desc).text.toString())
        dialog.findViewById<View>(R.id.btn_okDialog).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
    }

    @Test
    fun thisBuildsVersionShowsNoDialog() {
        startAtServerVersion(3)
        assertNull(updateDialog())
    }

    @Test
    fun aReplyWithoutVersionShowsNoDialog() {
        answerWith("getversion" to """{"status":200,"message":"Data found","data":{}}""")
        startAtServerVersion(1)
        assertNull(updateDialog())
    }
}
