/*
 * Shows another user's profile: onCreate reads their id and name from the intent extras, wires the
 * back, refresh and three navigation taps, then calls getProfileService. getProfileService fetches
 * the profile with the stored session token and hands a non-null payload to setProfileData, which
 * fills the views. userId and userName are the state the taps share. setProfileData replaces
 * userName with the server's value, so a chat opened after loading uses that name.
 */
package com.evvirio.quizapp.ui.userProfileScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.profileResponse.ProfileResponse
import com.evvirio.quizapp.network.response.profileResponse.ProfileResponseData
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.myAnswerScreen.activity.MyAnswerScreen
import com.evvirio.quizapp.ui.myQuestionScreen.activity.MyQuestionScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.SharedPref
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.activity_user_profile_screen.*
import retrofit2.Call
import retrofit2.Response

/**
 * Another user's profile, shown as ProfileFragment shows one's own, with entries to their
 * questions, their answers and a chat with them.
 */
class UserProfileScreen : AppCompatActivity() {
    /**
     * Id from the QUESTIONUSERID extra; it is sent as the profile call's id and as the extra for
     * the questions, answers and chat screens.
     */
    var userId = ""
    var userName = ""
    /**
     * One loader per screen; getProfileService shows it first, and each of its branches hides it
     * again.
     */
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile_screen)
        iv_back.setOnClickListener { finish() }

        // Registers this screen as the one SharedPref shows failures on, before the first request
        // starts.
        SharedPref.setActivity(this)

        val extras = intent.extras
        // With no extras at all, the safe call yields null and toString turns it into the text
        // "null", so userId is never Kotlin null.
        userId = extras?.getString(Constants.QUESTIONUSERID, "").toString()
        userName = extras?.getString(Constants.QUESTIONUSERNAME, "").toString()

        // The title shows the passed name at once; setProfileData later overwrites it with the
        // server's username.
        tv_title.text = userName
        rl_notification.visibility = View.GONE

        // A pull reloads the profile and ends the swipe spinner at once; the loader dialog is what
        // shows the request running.
        refresh_userProfile.setOnRefreshListener {
            getProfileService()
            refresh_userProfile.isRefreshing = false
        }

        rl_userProfileAskedQuestion.setOnClickListener {
            startActivity(
                Intent(this, MyQuestionScreen::class.java)
                    .putExtras(bundleOf(Constants.USERQUESTIONLISTID to userId))
            )
        }
        rl_userProfileAnswered.setOnClickListener {
            startActivity(
                Intent(this, MyAnswerScreen::class.java)
                    .putExtras(bundleOf(Constants.USERANSWERLISTID to userId))
            )
        }
        // Passes userName as it is at tap time: the extra before the profile loads, the server's
        // username after.
        rl_userProfileMessage.setOnClickListener {
            startActivity(
                Intent(this, ChatScreen::class.java).putExtras(
                    bundleOf(
                        Constants.MESSAGEUSERNAME to userName,
                        Constants.MESSAGEUSERID to userId
                    )
                )
            )
        }

        // Runs on every creation, so a recreated screen loads the profile again.
        getProfileService()
    }

    private fun getProfileService() {
        loader.showDialog(this)
        // Offline, no request is made: the loader closes and a toast asks for a connection.
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getProfileSerVice(
                userId,
                SharedPref.getString(SharedPref.token, "").toString()
            )?.enqueue(object : CustomCallback<ProfileResponse>() {
                override fun onCustomResponse(
                    call: Call<ProfileResponse>,
                    response: Response<ProfileResponse>
                ) {
                    loader.hideDialog()
                    if (response.isSuccessful) {
                        // A success with no body or no data leaves the views as they were.
                        if (response.body()?.data != null) {
                            setProfileData(response.body()!!.data!!)
                        }
                    }
                }

                override fun onCustomFailure(
                    call: Call<ProfileResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    loader.hideDialog()
                    // A 401 gets no toast here; every other failure, including one without a
                    // status, shows its message, which is the text "null" when there is none.
                    if (errorResponse.status == null || errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun setProfileData(profile: ProfileResponseData) {
        // Glide shows ic_profile_icon until the photo loads; DATA caches the fetched source bytes
        // on disk, not the resized result.
        Glide.with(this)
            .load(profile.photo)
            .placeholder(R.drawable.ic_profile_icon)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_userProfileImage)
        // toString makes a missing username the text "null"; the title and the chat extra take
        // this value from now on.
        userName = profile.username.toString()
        tv_title.text = userName
        tv_userProfileName.text = profile.username
        tv_userProfilePoint.text = profile.totalpoint
        tv_noOfUserAskQuestion.text = profile.totalQuestion
        tv_noOfUserAnswered.text = profile.totalAnswer
        tv_noOfUserLevelComplete.text = profile.passLevel

        // An empty title or the text "null" hides the about line; any other value is shown.
        if (profile.profileTitle != "" && profile.profileTitle != "null") {
            tv_userProfileAboutUs.visibility = View.VISIBLE
            tv_userProfileAboutUs.text = profile.profileTitle
        } else tv_userProfileAboutUs.visibility = View.GONE
    }
}
