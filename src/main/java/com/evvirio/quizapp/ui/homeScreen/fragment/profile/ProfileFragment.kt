/*
 * Shows the signed-in user's profile: photo, name, points, counts of asked, answered and saved
 * questions, passed levels and an optional title. It also links to a screen for each of those
 * lists, messages, profile editing and logout. Profile data is kept in the shared
 * Constants.userProfileResponse: onCreateView reuses it when it already holds data and otherwise
 * calls getProfileResponse, which stores the reply there before setProfileData copies it into the
 * views. onResume repaints from that same cache, first overwriting edited fields from SharedPref
 * when Constants.editProfile is set. Logout asks for confirmation, then logoutService clears the
 * cache and preferences but keeps remembered credentials, empties a files folder and replaces the
 * host activity with the login screen.
 */
package com.evvirio.quizapp.ui.homeScreen.fragment.profile

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.logoutResponse.LogoutResponse
import com.evvirio.quizapp.network.response.profileResponse.ProfileResponse
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.ui.messageScreen.activity.MessageScreen
import com.evvirio.quizapp.ui.myAnswerScreen.activity.MyAnswerScreen
import com.evvirio.quizapp.ui.myQuestionScreen.activity.MyQuestionScreen
import com.evvirio.quizapp.ui.profileUpdateScreen.ProfileUpdateScreen
import com.evvirio.quizapp.ui.savedQuestionScreen.activity.SavedQuestionScreen
import com.evvirio.quizapp.ui.userCompleteCategoryScreen.activity.UserCompleteCategoryScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.SharedPref
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import retrofit2.Call
import retrofit2.Response

/**
 * View fields stay null until onCreateView fills them from the inflated layout. setProfileData
 * reaches them through safe calls, except the photo view, which it dereferences directly.
 */
class ProfileFragment : Fragment() {
    private var profileImage: CircleImageView? = null
    private var loginUserName: AppCompatTextView? = null
    private var loginUserAboutUs: AppCompatTextView? = null
    private var loginUserPoints: AppCompatTextView? = null
    private var noofAskedQuestion: AppCompatTextView? = null
    private var noofAnswered: AppCompatTextView? = null
    private var noofSavedQuestion: AppCompatTextView? = null
    private var noofLevelComplete: AppCompatTextView? = null

    private var editProfile: AppCompatImageView? = null

    /**
     * Unlike the other views, this one belongs to the host activity's layout rather than this
     * fragment's, and it is public.
     */
    var topView: RelativeLayout? = null

    /**
     * One loader instance is shared by the profile and logout requests. Each request shows it
     * before checking the connection and hides it on a response, on a failure, or when there is no
     * connection.
     */
    private var loader: LoaderDialog = LoaderDialog()

    private val connection: CheckInternetConnection = CheckInternetConnection()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_profile, container, false)

        topView = activity!!.findViewById(R.id.rl_topView)

        profileImage = view.findViewById(R.id.iv_loginprofileImage)
        loginUserName = view.findViewById(R.id.tv_login_userName)
        loginUserAboutUs = view.findViewById(R.id.tv_loginaboutUs)
        loginUserPoints = view.findViewById(R.id.tv_login_userPoint)
        noofAskedQuestion = view.findViewById(R.id.tv_noOfAskQuestion)
        noofAnswered = view.findViewById(R.id.tv_noOfAnswered)
        noofSavedQuestion = view.findViewById(R.id.tv_noOfSavedQuestion)
        noofLevelComplete = view.findViewById(R.id.tv_noOfLevelComplete)

        editProfile = view.findViewById(R.id.iv_btnEditProfile)

        // Opens the edit screen with no extras. When this fragment resumes afterwards, onResume
        // checks Constants.editProfile to decide whether to copy edited fields into the cache.
        editProfile!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(activity!!, ProfileUpdateScreen::class.java))
            }
        })

        topView!!.visibility = View.GONE


        // A request is made only when no cached profile with data exists. Recreating this view
        // after a successful load reuses the cache and skips the network, and a cache whose data
        // is null is treated like an empty one.
        if (Constants.userProfileResponse != null) {
            if (Constants.userProfileResponse!!.data != null) {

                setProfileData()

            } else {
                getProfileResponse()
            }
        } else {
            getProfileResponse()
        }

        // The answered and asked lists each receive the stored user id, read from SharedPref with
        // an empty-string default, as an extra under their own Constants key.
        view.findViewById<RelativeLayout>(R.id.rl_profileAnswered).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        activity,
                        MyAnswerScreen::class.java
                    ).putExtras(
                        bundleOf(
                            Constants.USERANSWERLISTID to SharedPref.getString(
                                SharedPref.userId,
                                ""
                            ).toString()
                        )
                    )
                )
            }

        })

        (view.findViewById(R.id.refresh_profile) as SwipeRefreshLayout).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh always refetches and ignores the cache. The swipe spinner is
            // switched off at once, so any progress shown comes from the loader that
            // getProfileResponse opens.
            override fun onRefresh() {
                getProfileResponse()
                (view.findViewById(R.id.refresh_profile) as SwipeRefreshLayout).isRefreshing = false

            }

        })

        // Saved questions, messages and completed levels all open without extras.
        view.findViewById<RelativeLayout>(R.id.rl_profileSavedQuestion).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SavedQuestionScreen::class.java))
            }

        })

        view.findViewById<RelativeLayout>(R.id.rl_profileAskedQuestion).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        activity,
                        MyQuestionScreen::class.java
                    ).putExtras(
                        bundleOf(
                            Constants.USERQUESTIONLISTID to SharedPref.getString(
                                SharedPref.userId,
                                ""
                            ).toString()
                        )
                    )
                )
            }

        })

        view.findViewById<RelativeLayout>(R.id.rl_profileMessage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, MessageScreen::class.java))
            }

        })

        view.findViewById<RelativeLayout>(R.id.rl_profileLevels).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, UserCompleteCategoryScreen::class.java))
            }

        })

        // Tapping logout only opens the confirmation dialog; nothing is sent until the yes button
        // is pressed.
        view.findViewById<RelativeLayout>(R.id.rl_profileLogout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                showLogoutDialog()
            }

        })

        return view

    }

    /**
     * Sends the stored user id and token to the profile endpoint. The reply is handled
     * asynchronously through CustomCallback, which splits results into onCustomResponse and
     * onCustomFailure.
     */
    private fun getProfileResponse() {
        loader.showDialog(activity!!)

        if (connection.isConnection(activity)) {
            val clientInstance = AppController.getClientInstance()
            if (clientInstance != null) {
                val apiService = clientInstance.getApiService()
                if (apiService != null) {
                    val call: Call<ProfileResponse>? = apiService.getProfileSerVice(
                        SharedPref.getString(SharedPref.userId, "").toString(),
                        SharedPref.getString(SharedPref.token, "").toString()
                    )
                    if (call != null) {
                        call.enqueue(object : CustomCallback<ProfileResponse>() {
                            override fun onCustomResponse(
                                call: Call<ProfileResponse>,
                                response: Response<ProfileResponse>
                            ) {
                                loader.hideDialog()
                                if (response.isSuccessful()) {
                                    // A successful reply whose data is null is ignored, so the
                                    // previous cache and the views stay as they were.
                                    if (response.body()?.data != null) {

                                        // The cache is written before the views are filled,
                                        // because setProfileData reads only from
                                        // Constants.userProfileResponse and never from this
                                        // response.
                                        Constants.userProfileResponse = response.body()!!

                                        setProfileData()

                                    }

                                }
                            }

                            override fun onCustomFailure(
                                call: Call<ProfileResponse>,
                                t: Throwable?,
                                errorResponse: RestError
                            ) {
                                loader.hideDialog()
                                // A 401 status shows no message. Any other status, or no status at
                                // all, passes errorResponse.message to SharedPref.message.
                                if (errorResponse.status == null || errorResponse.status != 401) {
                                    SharedPref.message(errorResponse.message.toString())
                                }
                            }
                        })
                    }
                }
            }
        } else {
            loader.hideDialog()
            // The no-connection path hides the loader itself, because no callback will run.
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Takes no arguments and reads every value from the shared cache, so callers must store a
     * response there first. Missing fields reach the text views through safe calls as null.
     */
    private fun setProfileData() {
        // A reply that arrives after the tab was left is only cached, and shown on return
        Glide.with(activity ?: return)
            .load(Constants.userProfileResponse?.data?.photo)
            .placeholder(R.drawable.ic_profile_icon)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(profileImage!!)
        loginUserName?.text = Constants.userProfileResponse?.data?.username
        loginUserPoints?.text = Constants.userProfileResponse?.data?.totalpoint
        noofAskedQuestion?.text = Constants.userProfileResponse?.data?.totalQuestion
        noofAnswered?.text = Constants.userProfileResponse?.data?.totalAnswer
        noofSavedQuestion?.text = Constants.userProfileResponse?.data?.totalBookmark
        noofLevelComplete?.text = Constants.userProfileResponse?.data?.passLevel

        // The title is hidden when it is empty or the literal text "null". For example, a
        // profileTitle of "null" hides the line, while "Quiz fan" shows it.
        if (Constants.userProfileResponse?.data?.profileTitle != "" && Constants.userProfileResponse?.data?.profileTitle != "null") {
            loginUserAboutUs?.visibility = View.VISIBLE
            loginUserAboutUs?.text = Constants.userProfileResponse?.data?.profileTitle
        } else loginUserAboutUs?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the fields are copied, so one edit is applied on one resume
        // only. The name, email, photo, contact, title and country are read back from SharedPref
        // into the cached data, overwriting what the server last sent.
        if (Constants.editProfile) {
            Constants.editProfile = false
            // Each assignment uses a safe call, so when the cache or its data is null nothing is
            // written.
            Constants.userProfileResponse?.data?.username =
                SharedPref.getString(SharedPref.userName, "").toString()
            Constants.userProfileResponse?.data?.email =
                SharedPref.getString(SharedPref.userEmail, "").toString()
            Constants.userProfileResponse?.data?.photo =
                SharedPref.getString(SharedPref.userPhoto, "").toString()
            Constants.userProfileResponse?.data?.contact =
                SharedPref.getString(SharedPref.userContact, "").toString()
            Constants.userProfileResponse?.data?.profileTitle =
                SharedPref.getString(SharedPref.userAboutUs, "").toString()
            Constants.userProfileResponse?.data?.country =
                SharedPref.getString(SharedPref.userCountry, "").toString()

            setProfileData()
        } else if (Constants.userProfileResponse?.data != null) {
            // Screens opened from here keep the cached counts in step; show them on return
            setProfileData()
        }

    }

    fun showLogoutDialog() {
        // A new dialog is built on every call. It requires the host to be HomeScreen, and it gets
        // a transparent full-screen window so the look comes only from layout_logout_dialog.
        val dialog = Dialog(activity as HomeScreen, R.style.DialogTheme)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.layout_logout_dialog)
        val yesButton: Button = dialog.findViewById(R.id.btn_yes) as Button
        val noButton: Button = dialog.findViewById(R.id.btn_no) as Button
        yesButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // logoutService only queues the request and returns, so the dialog is dismissed
                // right away while the logout is still in flight.
                logoutService()
                dialog.dismiss()
            }
        })

        noButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.show()

    }

    /**
     * Follows the same connection, client, service and call checks as getProfileResponse, with the
     * logout endpoint and the same user id and token. Its failure handling also stays silent on a
     * 401.
     */
    private fun logoutService() {
        loader.showDialog(activity!!)

        if (connection.isConnection(activity)) {
            val clientInstance = AppController.getClientInstance()
            if (clientInstance != null) {
                val apiService = clientInstance.getApiService()
                if (apiService != null) {
                    val call: Call<LogoutResponse>? = apiService.getLogoutService(
                        SharedPref.getString(SharedPref.userId, "").toString(),
                        SharedPref.getString(SharedPref.token, "").toString()
                    )
                    if (call != null) {
                        call.enqueue(object : CustomCallback<LogoutResponse>() {
                            override fun onCustomResponse(
                                call: Call<LogoutResponse>,
                                response: Response<LogoutResponse>
                            ) {
                                loader.hideDialog()
                                if (response.isSuccessful()) {

                                    // Dropping the cached profile makes the next profile screen
                                    // fetch fresh data instead of showing the old user's.
                                    Constants.userProfileResponse = null

                                    // Remembered credentials survive the clear only when both the
                                    // username and the password are non-empty. For example, a
                                    // stored username with an empty password leaves both written
                                    // back as empty strings.
                                    var username = ""
                                    var password = ""
                                    if (SharedPref.getString(
                                            SharedPref.REMEMBAERMEUSERNAME,
                                            ""
                                        ) != "" && SharedPref.getString(
                                            SharedPref.REMEMBAERMEPASSWORD,
                                            ""
                                        ) != ""
                                    ) {
                                        username = SharedPref.getString(
                                            SharedPref.REMEMBAERMEUSERNAME,
                                            ""
                                        ).toString()
                                        password = SharedPref.getString(
                                            SharedPref.REMEMBAERMEPASSWORD,
                                            ""
                                        ).toString()
                                    }

                                    // Wipes every stored preference, including user id and token.
                                    // That is why the remembered values are read into locals first
                                    // and written back right after.
                                    SharedPref.clear()

                                    SharedPref.setString(
                                        SharedPref.REMEMBAERMEUSERNAME,
                                        username
                                    )
                                    SharedPref.setString(
                                        SharedPref.REMEMBAERMEPASSWORD,
                                        password
                                    )

                                    /**
                                     * clear cache
                                     */

                                    val cachePath =
                                        activity!!.filesDir.path + '/' + "quizapp"
                                    // Only the direct entries of the quizapp folder under the
                                    // app's internal files directory are deleted. The folder
                                    // itself stays, and File.delete leaves any non-empty subfolder
                                    // in place.
                                    val file = File(cachePath)
                                    if (file.exists()) {
                                        val files = file.listFiles()!!
                                        if (files != null || files.size > 0) {
                                            for (i in files.indices) {
                                                files[i].delete()
                                            }
                                        }
                                    }

                                    // The host activity is finished before the login screen is
                                    // started. The start still goes through this fragment, whose
                                    // activity reference is read again at that point.
                                    activity!!.finish()
                                    startActivity(Intent(activity!!, LoginScreen::class.java))

                                }
                            }

                            override fun onCustomFailure(
                                call: Call<LogoutResponse>,
                                t: Throwable?,
                                errorResponse: RestError
                            ) {
                                loader.hideDialog()
                                if (errorResponse.status == null || errorResponse.status != 401) {
                                    SharedPref.message(errorResponse.message.toString())

                                }
                            }
                        })
                    }
                }
            }
        } else {
            // Without a connection the loader is hidden here and the user stays logged in, because
            // no request is sent.
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

}
