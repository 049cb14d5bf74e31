/*
 * Wraps one private SharedPreferences file named quizapp: the constants are its keys, and the
 * getters and setters read and write it. message shows a short toast with the context given to
 * init. init must run before any of these, since context and prefs are lateinit and throw on first
 * use otherwise. activity is a separate slot that screens set to themselves.
 */
package com.evvirio.quizapp.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import java.io.File

/**
 * The app's stored settings and session, plus short user messages. init(context) is called by
 * AppController.
 */
object SharedPref {

    /**
     * Key names under which values are stored; each constant is the key, not the stored value.
     */
    const val userId = "userId"
    const val userName = "userName"
    const val token = "token"
    const val userEmail = "userEmail"
    const val userContact = "userContact"
    const val userCountry = "userCountry"
    const val userPhoto = "userPhoto"
    const val userAboutUs = "userAboutUs"
    const val REMEMBAERMEUSERNAME = "rememberMeUsername"
    const val REMEMBAERMEPASSWORD = "rememberMePassword"
    const val fcm_token = "fcm_token"
    const val VERSION_CODE = "versionCode"
    const val TYPECATEGORYRESPONSE = "typeCategoryResponse"

    /** The screen that failures (e.g. an expired session dialog) are shown on. */
    @JvmField
    var activity: Activity? = null

    /**
     * Set only by init; every read, write and message goes through these.
     */
    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        this.context = context
        prefs = context.getSharedPreferences("quizapp", Context.MODE_PRIVATE)
    }

    fun getActivity() = activity

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getUserId() = userId

    /**
     * Returns defValue when the key is absent; the result is nullable only because the platform
     * signature is.
     */
    fun getString(key: String, defValue: String): String? = prefs.getString(key, defValue)

    fun setString(key: String, value: String) {
        // apply writes to disk in the background; later reads in the same process already see the
        // new value.
        prefs.edit().putString(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun setInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * Removes every key, including the session token and the remember-me values.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    fun message(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun logMessage(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** Writes data to filesDir/quizapp/fileName, the folder logout empties. */
    fun writeFile(context: Context, data: String, fileName: String) {
        // mkdirs does nothing if the folder exists; writeText replaces any earlier file of that
        // name, in UTF-8.
        val dir = File(context.filesDir, "quizapp")
        dir.mkdirs()
        File(dir, fileName).writeText(data)
    }
}
