/*
 * Chooses the first screen by whether a user id is stored, opening HomeScreen or LoginScreen, and
 * finishes itself so back does not return here.
 */
package com.evvirio.quizapp.ui.splashScreen.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.SharedPref

/**
 * Launcher: a stored user id opens HomeScreen with the launch intent's notification extras,
 * otherwise LoginScreen.
 */
class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SharedPref.getString(SharedPref.userId, "").toString() != "") {
            val i = Intent(this, HomeScreen::class.java)
            // Any launch extras are copied on and Constants.passBundle is set to true; with no
            // extras the flag is left as it was.
            intent.extras?.let {
                i.putExtras(it)
                Constants.passBundle = true
            }
            startActivity(i)
        } else {
            startActivity(Intent(this, LoginScreen::class.java))
        }
        finish()
    }
}
