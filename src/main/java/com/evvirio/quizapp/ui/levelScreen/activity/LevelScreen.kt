/*
 * Shows the levels of one quiz category, which arrives as JSON in the intent extras, in a
 * RecyclerView through LevelAdapter, and sends taps to a practice screen or a quiz screen. Tapping
 * a level already marked passed asks for confirmation, calls restartQuizService, and on success
 * marks that level "No" both in the shared Constants.typeList tree and in the local levelList
 * before opening QuestionScreen. The changeTypeId, changeCategoryId and changeLevelId fields
 * remember the last tapped level, so that onResume, when Constants.levelComplete is true, can mark
 * the same level "Yes" in those two places. Interstitial ads are requested on item taps while
 * Constants.showAd is false.
 */
package com.evvirio.quizapp.ui.levelScreen.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategory
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategoryLevel
import com.evvirio.quizapp.network.response.startQuizResponse.StartQuizResponse
import com.evvirio.quizapp.ui.levelScreen.adapter.LevelAdapter
import com.evvirio.quizapp.ui.notificationScreen.activity.NotificationScreen
import com.evvirio.quizapp.ui.practiceQuestionAnswerScreen.activity.PracticeQuestionAnswerScreen
import com.evvirio.quizapp.ui.questionScreen.activity.QuestionScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_level_screen.*

import retrofit2.Call
import retrofit2.Response

/**
 * Activity listing a category's levels; its state is the parsed category plus the ids of the level
 * most recently tapped.
 */
class LevelScreen : AppCompatActivity() {

    /**
     * Replaced with a new instance on every showInterstitialAd call.
     */
    var mInterstitialAd: InterstitialAd? = null
    var rewardAd: RewardedAd? = null

    private val connection = CheckInternetConnection()
    private var levelAdapter: LevelAdapter? = null
    /**
     * Raw JSON of the category taken from the intent; parsed once in onCreate into categoryData.
     */
    var categoryDataString = ""
    var categoryData = GetDefaultTypeCategory()
    /**
     * Starts empty because the adapter is built before the intent is read; it becomes
     * categoryData.levels itself, so pass flags written through levelList also change
     * categoryData.
     */
    private var levelList: List<GetDefaultTypeCategoryLevel> = emptyList()
    var category = ""
    var typeId = ""
    var categoryId = ""
    var levelID = ""
    var levelName = ""
    var loader = LoaderDialog()
    /**
     * Copied from typeId, categoryId and levelID on each tap, then used as the keys for the
     * searches in onResume and in the restart response.
     */
    var changeTypeId = ""
    var changeCategoryId = ""
    var changeLevelId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_screen)

        SharedPref.activity = this

        iv_back.setOnClickListener {
            finish()
        }

        rl_notificationCount.setOnClickListener {
            startActivity(Intent(this, NotificationScreen::class.java))
        }

        // Refresh makes no network call: it just hands categoryData.levels back to the adapter,
        // which keeps any pass flags already written into those objects.
        swiperefresh_level.setOnRefreshListener {
            levelList = categoryData.levels!!
            levelAdapter!!.setList(levelList)
            swiperefresh_level.isRefreshing = false
        }

        // Must run before setList below, which needs a non-null levelAdapter; the click listener
        // reads levelList at click time, so it sees the list set later.
        setAdapter()

        // With no extras the Bundle is null, the safe calls give null, and toString() turns each
        // field into the string "null"; a missing key gives the "" default.
        intent.extras.apply {
            category = this?.getString(Constants.CATEGORYNAME, "").toString()
            categoryDataString = this?.getString(Constants.CATEGORYDATA, "").toString()
            typeId = this?.getString(Constants.TYPEID, "").toString()
            categoryId = this?.getString(Constants.CATEGORYID, "").toString()
        }
        // The JSON must carry a non-null levels list, otherwise the !! below throws during
        // onCreate.
        categoryData = Gson().fromJson(categoryDataString, GetDefaultTypeCategory::class.java)

        tv_title.text = category

        rv_level.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        levelList = categoryData.levels!!
        levelAdapter!!.setList(levelList)
        checkList()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first so the update runs once per completed level, and
        // userProfileResponse is set to null alongside it.
        if (Constants.levelComplete) {
            Constants.levelComplete = false
            Constants.userProfileResponse = null
            var setPass = 0
            // Walks typeList by typeid, then category by categoryid, then levels by levelid;
            // example: if changeLevelId matches the third level of the matching category, k = 2
            // and setPass = 2.
            for (i in 0 until Constants.typeList.size) {
                if (Constants.typeList[i].typeid == changeTypeId) {
                    for (j in 0 until Constants.typeList[i].category!!.size) {
                        if (Constants.typeList[i].category!![j].categoryid == changeCategoryId) {
                            for (k in 0 until Constants.typeList[i].category!![j].levels!!.size) {
                                if (Constants.typeList[i].category!![j].levels!![k].levelid == changeLevelId) {
                                    Constants.typeList[i].category!![j].levels!![k].islevelpass =
                                        "Yes"
                                    setPass = k
                                    break
                                }
                            }
                            // Leaves the category loop once the matching category has been
                            // searched, whether or not a level matched.
                            break
                        }
                    }
                    break
                }
            }
            // The index found in the shared tree is reused as the position in levelList, so both
            // lists must keep the same level order; in the example above levelList[2] is marked
            // "Yes".
            levelList[setPass].islevelpass = "Yes"
            levelAdapter!!.setList(levelList)
        }

    }

    /**
     * Creates an interstitial, shows it as soon as it loads, and records in Constants.showAd
     * whether one loaded or opened.
     */
    private fun showInterstitialAd() {
        MobileAds.initialize(this) { }
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.adUnitId = getString(R.string.str_interstitialad_txt)
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Once this is true, item taps stop requesting ads; in this file only a load
                // failure sets it back to false.
                Constants.showAd = true
                mInterstitialAd?.show()
            }

            override fun onAdFailedToLoad(adError: Int) {
                Constants.showAd = false
            }

            override fun onAdOpened() {
                Constants.showAd = true
            }

            override fun onAdLeftApplication() {}
            override fun onAdClicked() {}
            override fun onAdClosed() {}
        }
        mInterstitialAd?.loadAd(adRequest)
    }

    /**
     * Loads a rewarded ad and shows it right after loading; the earned reward is ignored.
     */
    private fun showRewardlAd() {
        MobileAds.initialize(this) { }
        rewardAd =
            RewardedAd(this, getString(R.string.str_reward_video_ad_txt))
        val adLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                rewardAd!!.show(this@LevelScreen, object : RewardedAdCallback() {
                    override fun onUserEarnedReward(reward: RewardItem) {}
                })
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {}
        }
        rewardAd!!.loadAd(AdRequest.Builder().build(), adLoadCallback)
    }

    /**
     * Toggles the empty-state view; it is called only from onCreate, after the first list is set.
     */
    fun checkList() {
        when (levelList.isEmpty()) {
            true -> nodata_levelList.visibility = View.VISIBLE
            else -> nodata_levelList.visibility = View.GONE
        }
    }

    /**
     * Two click kinds arrive: VIEWQUESTION opens practice mode and ITEMVIEW starts or restarts the
     * quiz; both record the tapped level in the change fields before leaving, so onResume can find
     * it on return.
     */
    private fun setAdapter() {
        levelAdapter = LevelAdapter(levelList, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                if (clickOn == Constants.VIEWQUESTION) {
                    levelID = levelList[position].levelid.toString()
                    levelName = levelList[position].level.toString()
                    changeTypeId = typeId
                    changeLevelId = levelID
                    changeCategoryId = categoryId
                    startActivity(
                        Intent(
                            this@LevelScreen,
                            PracticeQuestionAnswerScreen::class.java
                        )
                            .putExtras(
                                bundleOf(
                                    Constants.TYPEID to typeId,
                                    Constants.CATEGORYID to categoryId,
                                    Constants.LEVELID to levelID,
                                    Constants.LAVELNAME to levelName
                                )
                            )
                    )
                } else {
                    // Any clickOn value other than VIEWQUESTION and ITEMVIEW is ignored.
                    if (clickOn == Constants.ITEMVIEW) {
                        if (!Constants.showAd) {
                            showInterstitialAd()
                        }
                        // levelID and levelName stay in fields because restartLevelService and its
                        // callback read them after the dialog closes.
                        levelID = levelList[position].levelid.toString()
                        levelName = levelList[position].level.toString()
                        changeTypeId = typeId
                        changeLevelId = levelID
                        changeCategoryId = categoryId
                        when {
                            // Only the exact string "Yes" counts as passed; any other value,
                            // including null, starts the quiz without a dialog.
                            levelList[position].islevelpass == "Yes" -> {
                                restartLevelDialog()
                            }
                            else -> {
                                startActivity(
                                    Intent(
                                        this@LevelScreen,
                                        QuestionScreen::class.java
                                    )
                                        .putExtras(
                                            bundleOf(
                                                Constants.TYPEID to typeId,
                                                Constants.CATEGORYID to categoryId,
                                                Constants.LEVELID to levelID,
                                                Constants.LAVELNAME to levelName
                                            )
                                        )
                                )
                            }
                        }
                    }
                }
            }
        })
        rv_level.adapter = levelAdapter
    }

    /**
     * Resets a passed level on the server, then locally, then opens QuestionScreen; the loader
     * covers the request and is hidden on each of its outcomes.
     */
    private fun restartLevelService() {
        loader.showDialog(this)
        when {
            connection.isConnection(this) -> {
                // User id and token are read from SharedPref at call time, with an empty string
                // when either is missing.
                AppController.clientInstance?.apiService?.restartQuizService(
                    SharedPref.getString(SharedPref.userId, "").toString(),
                    SharedPref.getString(SharedPref.token, "").toString(),
                    typeId,
                    categoryId,
                    levelID
                )?.enqueue(object : CustomCallback<StartQuizResponse>() {
                    override fun onCustomResponse(
                        call: Call<StartQuizResponse>,
                        response: Response<StartQuizResponse>
                    ) {
                        loader.hideDialog()
                        // The local reset and navigation happen only for a successful response
                        // with non-null data; other responses just close the loader.
                        if (response.isSuccessful) {
                            if (response.body()?.data != null) {
                                Constants.userProfileResponse = null
                                var clickPos = 0
                                // Same three-level search as onResume, but it writes "No" so the
                                // level shows as unpassed again.
                                for (i in 0 until Constants.typeList.size) {
                                    if (Constants.typeList[i].typeid == changeTypeId) {
                                        for (j in 0 until Constants.typeList[i].category!!.size) {
                                            if (Constants.typeList[i].category!![j].categoryid == changeCategoryId) {
                                                for (k in 0 until Constants.typeList[i].category!![j].levels!!.size) {
                                                    if (Constants.typeList[i].category!![j].levels!![k].levelid == changeLevelId) {
                                                        Constants.typeList[i].category!![j].levels!![k].islevelpass =
                                                            "No"
                                                        clickPos = k
                                                        break
                                                    }
                                                }
                                                break
                                            }
                                        }
                                        break
                                    }
                                }
                                // clickPos is reused as a levelList index under the same ordering
                                // rule as in onResume.
                                levelList[clickPos].islevelpass = "No"
                                levelAdapter!!.setList(levelList)
                                startActivity(
                                    Intent(
                                        this@LevelScreen,
                                        QuestionScreen::class.java
                                    )
                                        .putExtras(
                                            bundleOf(
                                                Constants.TYPEID to typeId,
                                                Constants.CATEGORYID to categoryId,
                                                Constants.LEVELID to levelID,
                                                Constants.LAVELNAME to levelName
                                            )
                                        )
                                )
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<StartQuizResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        when {
                            // A 401 shows no message; every other failure shows the server
                            // message.
                            errorResponse.status == 401 -> {}
                            else -> {
                                SharedPref.message(errorResponse.message.toString())
                            }
                        }
                    }
                })
            }
            else -> {
                // Offline case: the loader is hidden right away and no request is made.
                loader.hideDialog()
                SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
            }
        }
    }

    /**
     * Asks before restarting a passed level; OK dismisses the dialog and starts
     * restartLevelService, Cancel only dismisses it.
     */
    fun restartLevelDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Non-cancelable, so the back key and outside touches do not close it; only the two
        // buttons do.
        dialog.setCancelable(false)
        // A transparent window background lets the layout's own background show as the dialog's
        // shape.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.item_restart_level_dialog_raw)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // These casts throw if the layout lacks these ids or uses another view type for them.
        val btnCancel = dialog.findViewById(R.id.btn_cancelRestart) as AppCompatButton
        val btnOk = dialog.findViewById(R.id.btn_okRestart) as AppCompatButton
        dialog.show()
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOk.setOnClickListener {
            dialog.dismiss()
            restartLevelService()
        }
    }
}
