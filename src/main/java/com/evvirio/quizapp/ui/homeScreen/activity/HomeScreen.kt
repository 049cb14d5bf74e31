/*
 * HomeScreen is a three-tab screen (question, practice, profile) that swaps fragments into one
 * container and starts two network calls when it is created. The type-category call stores its
 * results in Constants and SharedPref. Its success, failure and offline branches then show the
 * question tab, and may route the launch intent's extras to AnswerScreen or ChatScreen. The
 * version call stores the server's version in SharedPref, and when that number is above 3 it shows
 * an update dialog that opens the store listing. Tab taps reset every icon and label, highlight
 * the tapped one and move its dot. The shared field `fragment` keeps a tab that is already shown
 * from being rebuilt.
 */
package com.evvirio.quizapp.ui.homeScreen.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponse
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponseData
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.askQuestionScreen.activity.AskQuestionScreen
import com.evvirio.quizapp.ui.baseScreen.BaseActivity
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.practicefragmentgk.PracticeFragmentGK
import com.evvirio.quizapp.ui.homeScreen.fragment.profile.ProfileFragment
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.notificationScreen.activity.NotificationScreen
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.NotificationReadResponse
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.sanzari.naatshareef.network.response.getVersionResponse.VersionResponse
import retrofit2.Call
import retrofit2.Response

/**
 * Activity that owns the tab bar and the home_fragment container, and decides which fragment fills
 * that container.
 */
class HomeScreen : BaseActivity() {
    /**
     * Set and loaded only inside showInterstitialAd; it stays null until that method runs.
     */
    var mInterstitialAd: InterstitialAd? = null
    private val button = ArrayList<Int>()
    /**
     * The fragment currently placed in the container, or null before the first load. The tab
     * handlers compare its type to decide whether to replace it.
     */
    var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen)
        // The notification button opens NotificationScreen on top of this screen and does not
        // change the current tab.
        findViewById<RelativeLayout>(R.id.rl_notificationHome).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        this@HomeScreen,
                        NotificationScreen::class.java
                    )
                )
            }
        })
        // The version and category calls both run asynchronously, so their callbacks may arrive in
        // either order and after later user actions.
        getVersionService()
        // Gives SharedPref a reference to this screen before typeCategoryService starts, since
        // that service's callbacks call SharedPref.message.
        SharedPref.activity = this@HomeScreen
        // The starting dots match the question tab, which typeCategoryService loads later. The
        // icon and label highlight is applied in loadQuestionFragment, not here.
        findViewById<AppCompatImageView>(R.id.iv_questiondot).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_practicedot).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_profiledot).visibility = View.GONE
        // Shows the loader and, on every outcome, ends by loading the question tab.
        typeCategoryService()
        findViewById<RelativeLayout>(R.id.rl_askQuestionhome).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@HomeScreen, AskQuestionScreen::class.java))
            }
        })
        // setImgeColor must run before the tapped tab is highlighted, because it resets all three
        // icons and labels and would erase a highlight applied before it.
        findViewById<RelativeLayout>(R.id.rl_question).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setImgeColor()
                findViewById<AppCompatImageView>(R.id.iv_questiondot).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_practicedot).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_profiledot).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_question).setColorFilter(Color.parseColor("#D8903C"))
                findViewById<AppCompatTextView>(R.id.tv_question).setTextColor(Color.parseColor("#D8903C"))
                // Tapping the tab that is already shown keeps the existing instance. Because
                // `fragment` is null until the category reply arrives, an early tap creates the
                // fragment here first.
                if (fragment !is QuestionFragment) {
                    fragment = QuestionFragment()
                    loadFragment(fragment!!)
                }
            }
        })
        // Same reset, dot and highlight steps as the question tab, applied to the practice views.
        findViewById<RelativeLayout>(R.id.rl_practice).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setImgeColor()
                findViewById<AppCompatImageView>(R.id.iv_questiondot).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_practicedot).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_profiledot).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_practice).setColorFilter(
                    Color.parseColor(
                        "#D8903C"
                    )
                )
                findViewById<AppCompatTextView>(R.id.tv_practice).setTextColor(
                    Color.parseColor(
                        "#D8903C"
                    )
                )
                // The type check stops a repeat tap on the practice tab from rebuilding
                // PracticeFragmentGK.
                if (fragment !is PracticeFragmentGK) {
                    fragment = PracticeFragmentGK()
                    loadFragment(fragment!!)
                }
            }
        })
        // Same steps applied to the profile views, so each tap leaves exactly one dot visible and
        // one tab highlighted.
        findViewById<RelativeLayout>(R.id.rl_profile).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setImgeColor()
                findViewById<AppCompatImageView>(R.id.iv_questiondot).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_practicedot).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_profiledot).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_profile).setColorFilter(Color.parseColor("#D8903C"))
                findViewById<AppCompatTextView>(R.id.tv_profile).setTextColor(
                    Color.parseColor(
                        "#D8903C"
                    )
                )
                // A repeat tap on the profile tab keeps the current ProfileFragment.
                if (fragment !is ProfileFragment) {
                    fragment = ProfileFragment()
                    loadFragment(fragment!!)
                }
            }
        })
    }

    private fun showInterstitialAd() {
        MobileAds.initialize(
            this@HomeScreen
        ) { }
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.adUnitId = getString(R.string.str_interstitialad_txt)
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Constants.showAd = true
                mInterstitialAd?.show()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Constants.showAd = false
            }

            override fun onAdOpened() {
                Constants.showAd = true
            }

            override fun onAdClicked() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
            }
        }
        mInterstitialAd?.loadAd(adRequest)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Unlike the tab handlers, this always replaces the fragment with a new QuestionFragment. It
     * also leaves the dots and the other tabs' colors untouched, so those keep their earlier
     * state.
     */
    private fun loadQuestionFragment() {
        fragment = QuestionFragment()
        loadFragment(fragment!!)
        findViewById<AppCompatImageView>(R.id.iv_question).setColorFilter(Color.parseColor("#D8903C"))
        findViewById<AppCompatTextView>(R.id.tv_question).setTextColor(Color.parseColor("#D8903C"))
        // The flag is cleared before getBundle runs, so the launch extras are routed once even if
        // loadQuestionFragment runs again on a later category reply.
        if (Constants.passBundle) {
            Constants.passBundle = false
            getBundle()
        }
    }

    /**
     * Reads the launch intent's extras, where a missing key reads as "". For example, type "5"
     * with chat_userid "12" starts ChatScreen for that user. Types "2", "3", "4" and "6" start
     * AnswerScreen with the question id and an empty question user id. Any other type starts
     * nothing.
     */
    private fun getBundle() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            val nqid = bundle.getString("qid", "").toString()
            val naid = bundle.getString("aid", "").toString()
            val ntype = bundle.getString("type", "").toString()
            val nid = bundle.getString("id", "").toString()
            val nuserId = bundle.getString("chat_userid", "").toString()
            val nusername = bundle.getString("username", "").toString()
            val nnotificationId = bundle.getString("notificationid", "").toString()
            // A non-empty notification id is marked as read through readNotificationService, and
            // the callback leaves its result unused.
            if (nnotificationId != "") {
                readNotificationService(nnotificationId, object : NotificationReadResponse {
                    override fun isReadNotificationSuccess(isRead: Boolean) {
                    }
                })
            }

            // Type "2" builds the same AnswerScreen intent as the next block. Since the type
            // matches at most one branch, at most one activity is started.
            if (ntype == "2") {
                val i = Intent(this, AnswerScreen::class.java).putExtras(
                    bundleOf(
                        Constants.QUESTIONID to nqid,
                        Constants.QUESTIONUSERID to ""
                    )
                )
                startActivity(i)
            }

            if (ntype == "3" || ntype == "4" || ntype == "6") {
                val i = Intent(this, AnswerScreen::class.java).putExtras(
                    bundleOf(
                        Constants.QUESTIONID to nqid,
                        Constants.QUESTIONUSERID to ""
                    )
                )
                startActivity(i)
            }

            if (ntype == "5") {
                val i = Intent(this, ChatScreen::class.java).putExtras(
                    bundleOf(
                        Constants.MESSAGEUSERNAME to nusername,
                        Constants.MESSAGEUSERID to nuserId
                    )
                )
                startActivity(i)
            }
        }
    }

    /**
     * Puts all three tab icons and labels back to the inactive color, and callers then highlight
     * one of them.
     */
    private fun setImgeColor() {
        findViewById<AppCompatImageView>(R.id.iv_question).setColorFilter(
            Color.parseColor(
                "#b3b3b3"
            )
        )
        findViewById<AppCompatImageView>(R.id.iv_practice).setColorFilter(
            Color.parseColor(
                "#b3b3b3"
            )
        )
        findViewById<AppCompatImageView>(R.id.iv_profile).setColorFilter(
            Color.parseColor(
                "#b3b3b3"
            )
        )
        findViewById<AppCompatTextView>(R.id.tv_question).setTextColor(Color.parseColor("#b3b3b3"))
        findViewById<AppCompatTextView>(R.id.tv_practice).setTextColor(Color.parseColor("#b3b3b3"))
        findViewById<AppCompatTextView>(R.id.tv_profile).setTextColor(Color.parseColor("#b3b3b3"))
    }

    /**
     * Runs only when a connection is present. Offline, nothing is stored and no message is shown,
     * and the failure callback below does nothing.
     */
    private fun getVersionService() {
        if (getConnection().isConnection(this)) {
            AppController.clientInstance?.apiService?.getVersion()
                ?.enqueue(object : CustomCallback<VersionResponse>() {
                    override fun onCustomResponse(
                        call: Call<VersionResponse>,
                        response: Response<VersionResponse>
                    ) {
                        // An unsuccessful response leaves the stored version code unchanged and
                        // shows no dialog.
                        if (response.isSuccessful) {
                            val versionCode: Int?
                            val code = response.body()?.data?.version
                            // The server's version value goes through toInt(). A missing value
                            // stays null and is stored as 1 in the next step.
                            if (code != null) {
                                versionCode = code.toInt()
                            } else {
                                versionCode = code
                            }
                            SharedPref.setInt(
                                SharedPref.VERSION_CODE,
                                versionCode ?: 1
                            )
                            // The server version is stored first and then read back, so the dialog
                            // text shows the same number. For example, a stored 4 shows the
                            // dialog, while 3 or lower does not. If nothing is stored, the default
                            // 1 never shows it, and a reply without a version stores 1.
                            val appversioncode = SharedPref.getInt(SharedPref.VERSION_CODE, 1)
                            // 3 is the version code of this build
                            if (3 < appversioncode) {
                                updateVersionDialog()
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<VersionResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                    }
                })
        }
    }

    /**
     * The dialog is cancelable, so Back or a tap outside it dismisses it just as "No" does. Its
     * text reads the version back from SharedPref, which getVersionService has just written.
     */
    private fun updateVersionDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Setting the content view after requestWindowFeature keeps the dialog's title bar hidden.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog_layout)

        val dialogdesc: AppCompatTextView = dialog.findViewById<View>(R.id.tv_desc) as AppCompatTextView
        val dialogNo: AppCompatButton = dialog.findViewById<View>(R.id.btn_cancelDialog) as AppCompatButton
        val dialogYes: AppCompatButton = dialog.findViewById<View>(R.id.btn_okDialog) as AppCompatButton

        val desc =
            "A new version of " + getString(R.string.app_name) + " is available. Please update to version " +
                    SharedPref.getInt(
                        SharedPref.VERSION_CODE,
                        1
                    ) + " now."

        dialogdesc.text = desc

        dialog.show()

        dialogNo.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // "Yes" opens the store listing first and then closes the dialog.
        dialogYes.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                openPlaystoreLisnk()
                dialog.dismiss()
            }
        })
    }

    /**
     * First tries the market: scheme. If starting that intent throws, for example when no app
     * handles market: links, the catch opens the same listing as a web page.
     */
    private fun openPlaystoreLisnk() {
        try {
            val viewIntent =
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + this.packageName)
                )
            startActivity(viewIntent)
        } catch (anfe: Exception) {
            val viewIntent =
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                )
            startActivity(viewIntent)
        }
    }

    /**
     * Shows the given fragment in the home container.
     */
    private fun loadFragment(fragment: Fragment) {
        // replace() removes whatever fragment is in home_fragment and adds the new one under the
        // tag "Fragment".
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.home_fragment, fragment, "Fragment")
        // Tab switches are kept off the back stack, so Back does not return to the previous tab.
        // The category reply may load the tab after the screen has stopped, so state loss is allowed.
        ft.disallowAddToBackStack().commitAllowingStateLoss()
    }

    // api to get type category list
    fun typeCategoryService() {
        // The loader is shown before the connection check, so each branch must hide it: the
        // response, the failure and the offline branch.
        getLoader().showDialog(this)
        if (getConnection().isConnection(this)) {
            AppController.clientInstance?.apiService?.getTypeCategoryService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString()
            )
                ?.enqueue(object :
                    CustomCallback<GetDefaultResponse>() {
                    override fun onCustomResponse(
                        call: Call<GetDefaultResponse>,
                        response: Response<GetDefaultResponse>
                    ) {
                        getLoader().hideDialog()
                        if (response.isSuccessful) {
                            // When the body has no askQuestion list, the list from the previous
                            // call is kept.
                            Constants.questionListofAskQuestion =
                                response.body()?.askQuestion ?: Constants.questionListofAskQuestion
                            // lastPidAskQuestion becomes the qid of the last item. With three
                            // items it is the qid at index 2, and an empty list leaves the earlier
                            // value.
                            if (Constants.questionListofAskQuestion.isNotEmpty()) {
                                Constants.lastPidAskQuestion =
                                    Constants.questionListofAskQuestion[Constants.questionListofAskQuestion.size - 1].qid.toString()
                            }
                            // typeList and typeListSpinner are each replaced only when the body's
                            // data is non-null. Otherwise they keep their earlier contents.
                            if (response.body()?.data != null) {
                                Constants.typeList = response.body()?.data as List<GetDefaultResponseData>
                            }
                            // The whole body is cached as JSON under TYPECATEGORYRESPONSE. The
                            // failure and offline branches store "" there instead.
                            val json = Gson().toJson(response.body())
                            Constants.typeListSpinner =
                                response.body()?.data ?: Constants.typeListSpinner
                            SharedPref.setString(SharedPref.TYPECATEGORYRESPONSE, json)
                            // Only the successful branch of this callback loads the tab, so an
                            // unsuccessful response here just hides the loader.
                            loadQuestionFragment()
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<GetDefaultResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        // The cached reply is cleared before the tab loads, so the question tab is
                        // shown with an empty cache.
                        SharedPref.setString(SharedPref.TYPECATEGORYRESPONSE, "")
                        loadQuestionFragment()
                        getLoader().hideDialog()
                        // A 401 status suppresses the error message, and any other status shows
                        // the server's message.
                        if (errorResponse.status?.toInt() != 401) {
                            SharedPref.message(errorResponse.message.toString())
                        }
                    }
                })
        } else {
            // The offline branch does the same as the failure branch, but shows the
            // connect-to-internet string instead of a server message.
            SharedPref.setString(SharedPref.TYPECATEGORYRESPONSE, "")
            loadQuestionFragment()
            getLoader().hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun exitAppAlert() {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(startMain)
    }
}
