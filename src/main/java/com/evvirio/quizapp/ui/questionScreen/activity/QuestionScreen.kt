/*
 * Loads one level's practice questions from the server, shows them one at a time with their
 * options, records the option picked for each question and sends the answers back. onCreate reads
 * the type, category and level ids from the intent extras, wires the buttons, starts the question
 * request and attaches the option adapter. The question response restores earlier answers into
 * saveAnswerList, fills practiceQuestionList and shows the first question through setData, and
 * option clicks then update saveAnswerList keyed by the current question id. Whether the two lists
 * have equal sizes decides the submit button's opacity and whether submit sends anything. Saving
 * joins the pairs into comma-separated id strings and sends them with status "E" from submit or
 * "S" from the leave dialog, then finishes on success.
 */
package com.evvirio.quizapp.ui.questionScreen.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponse
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponseData
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponseOption
import com.evvirio.quizapp.network.response.saveLevelAnswerResponse.SaveLevelAnswerResponse
import com.evvirio.quizapp.ui.questionScreen.adapter.OptionAdapter
import com.evvirio.quizapp.ui.questionScreen.model.SaveAnswerListModel
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import retrofit2.Call
import retrofit2.Response

class QuestionScreen : AppCompatActivity() {
    var optionAdapter: OptionAdapter? = null
    /**
     * Index into practiceQuestionList of the question on screen; setData reads it and the
     * previous/next arrows keep it within 0 to size - 1.
     */
    var position = 0
    var questionID = ""
    var answerId = ""
    /**
     * The same list instance is handed to OptionAdapter in setAdapter; setData clears and refills
     * it in place for each question.
     */
    var optionList = ArrayList<PracticeQuestionResponseOption>()
    var typeId = ""
    var categoryId = ""
    var levelId = ""
    val loader = LoaderDialog()
    var connection = CheckInternetConnection()
    /**
     * Set to "E" by the submit button and to "S" by the save dialog just before
     * saveAnswerLevelService, which sends it and checks it again on success.
     */
    var status = ""
    /**
     * Holds (qid, aid) pairs; option clicks replace the aid of an existing qid instead of adding a
     * second entry for it.
     */
    var saveAnswerList = ArrayList<SaveAnswerListModel>()
    var practiceQuestionList = ArrayList<PracticeQuestionResponseData>()
    /**
     * Id of the question currently shown, set by setData and used as the key when an option is
     * clicked.
     */
    var qid = ""
    var aid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_screen)
        // Assigned before the question request starts, so SharedPref already holds this activity
        // when the callbacks call SharedPref.message.
        SharedPref.activity = this@QuestionScreen
        findViewById<AppCompatImageView>(R.id.iv_backQuestion).setOnClickListener {
            // With no answer chosen the screen closes at once; otherwise the dialog offers to save
            // progress before leaving.
            if (saveAnswerList.isEmpty()) {
                finish()
            } else {
                showSaveAlertDialog()
            }
        }
        val requireData = intent.extras
        // If the extras are missing, the safe call yields null and toString turns it into the text
        // "null", not an empty string.
        val title = requireData?.getString(Constants.LAVELNAME, "").toString()
        typeId = requireData?.getString(Constants.TYPEID, "").toString()
        categoryId = requireData?.getString(Constants.CATEGORYID, "").toString()
        levelId = requireData?.getString(Constants.LEVELID, "").toString()

        findViewById<AppCompatTextView>(R.id.tv_titleQuestion).text = title
        getPracticeQuestionService()
        findViewById<AppCompatButton>(R.id.btn_submitAnswer).setOnClickListener {
            // Submit only acts when every loaded question has an answer; with 10 questions and 9
            // saved answers the tap does nothing.
            if (saveAnswerList.size == practiceQuestionList.size) {
                status = "E"
                saveAnswerLevelService()
            }
        }
        findViewById<RecyclerView>(R.id.rv_answer)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<AppCompatImageView>(R.id.iv_previous).setOnClickListener {

            // Stops at the first question, so position never goes below 0.
            if (position > 0) {
                position -= 1
                setData()
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_next).setOnClickListener {
            // Stops at the last question, so position never reaches practiceQuestionList.size.
            if (position < practiceQuestionList.size - 1) {
                position += 1
                setData()
            }
        }
        // setData reaches the adapter only through a null-safe call, so until this assignment a
        // setData call would fill optionList without updating any adapter.
        setAdapter()

        showBannerAd()
    }

    fun showBannerAd() {
        // Initialization gets an empty completion listener and the banner request is made right
        // after, without waiting for it.
        MobileAds.initialize(this) { }
        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    fun showSaveAlertDialog() {
        val dialog = Dialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog can't be dismissed by back or an outside tap, so the user has to choose save
        // or cancel.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.item_save_answer_alert_dialog_raw)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val btnSave = dialog.findViewById<AppCompatButton>(R.id.btn_save)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btn_cancel)

        dialog.show()

        // The dialog closes at once while the request runs; the activity itself finishes only when
        // the save response is successful.
        btnSave.setOnClickListener {
            status = "S"
            saveAnswerLevelService()
            dialog.dismiss()
        }
        // Leaves without sending anything, so answers picked in this visit are dropped.
        btnCancel.setOnClickListener {
            finish()
            dialog.dismiss()
        }
    }

    override fun onBackPressed() {
        // Back goes through the same check as the back icon, so unsent answers trigger the save
        // dialog.
        findViewById<AppCompatImageView>(R.id.iv_backQuestion).performClick()
    }

    private fun getPracticeQuestionService() {
        // The loader is shown before the connectivity check, so both branches below have to hide
        // it.
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            // call is null when the client instance or its api service is null, and then no
            // request is made.
            val call: Call<PracticeQuestionResponse>? =
                AppController.clientInstance?.apiService?.practiceQuestionService(
                    SharedPref.getString(SharedPref.userId, "").toString(),
                    SharedPref.getString(SharedPref.token, "").toString(), typeId, categoryId,
                    levelId,"",""
                )
            if (call != null) {
                call.enqueue(object : CustomCallback<PracticeQuestionResponse>() {
                    override fun onCustomResponse(
                        call: Call<PracticeQuestionResponse>,
                        response: Response<PracticeQuestionResponse>
                    ) {
                        loader.hideDialog()
                        // In this method an unsuccessful response only hides the loader and leaves
                        // both lists and the views as they were.
                        if (response.isSuccessful) {
                            // Restore answers the user already gave, sent back as comma-separated ids
                            if (response.body()!!.mygivenans != null) {
                                val getQId = ArrayList<String>()
                                val getAId = ArrayList<String>()
                                // The id string is checked against null, empty and the literal
                                // text "null" before it is split.
                                if (response.body()!!.mygivenans?.qid != "null" &&
                                    response.body()!!.mygivenans?.qid != "" &&
                                    response.body()!!.mygivenans?.qid != null
                                ) {
                                    val inQid = response.body()!!.mygivenans?.qid!!
                                    // For example "12,15,20" becomes the entries "12", "15" and
                                    // "20".
                                    for (value in inQid.split(",").toTypedArray()) {
                                        getQId.add(value)
                                    }
                                }

                                if (response.body()!!.mygivenans?.aid != "null" && response.body()!!.mygivenans?.aid != "" && response.body()!!.mygivenans?.aid != null
                                ) {
                                    val inAid = response.body()!!.mygivenans?.aid!!
                                    for (value in inAid.split(",").toTypedArray()) {
                                        getAId.add(value)
                                    }
                                }
                                // Ids are paired by index over getQId's length: qid "4,7" with aid
                                // "2,9" gives (4,2) and (7,9).
                                if (getQId.isNotEmpty() && getAId.isNotEmpty()) {
                                    for (i in 0 until getQId.size) {
                                        saveAnswerList.add(
                                            SaveAnswerListModel(
                                                getQId[i], getAId[i]
                                            )
                                        )
                                    }
                                }
                            }
                            if (response.body()?.data != null) {
                                // addAll appends to whatever the list already holds.
                                practiceQuestionList.addAll(response.body()!!.data!!)
                                // Same opacity rule as after an option click: fully opaque only
                                // when every question has a saved answer.
                                if (saveAnswerList.size == practiceQuestionList.size) {
                                    findViewById<AppCompatButton>(R.id.btn_submitAnswer).alpha =
                                        1F
                                } else {
                                    findViewById<AppCompatButton>(R.id.btn_submitAnswer).alpha =
                                        .5F
                                }
                                position = 0
                                setData()
                            } else {
                                // With no data the list is still empty, so checkList shows the
                                // no-data view.
                                checkList()
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<PracticeQuestionResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        // Updates the views from whatever questions are already loaded.
                        checkList()
                        val statusCode = errorResponse.status
                        if (statusCode == null) {
                            SharedPref.message(errorResponse.message.toString())
                        } else {
                            // A 401 status shows no message here; every other status shows the
                            // error text.
                            when (statusCode) {
                                401 -> {
                                }
                                else -> {
                                    SharedPref.message(errorResponse.message.toString())
                                }
                            }
                        }
                    }
                })
            }
        } else {
            checkList()
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Visibility depends only on whether any question is loaded, not on why the load ended.
     */
    private fun checkList() {
        if (practiceQuestionList.isEmpty()) {
            findViewById<View>(R.id.nodata_practiceQuestion).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.nestedScroll_PracticeQuestion).visibility =
                View.GONE

        } else {
            findViewById<View>(R.id.nodata_practiceQuestion).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.nestedScroll_PracticeQuestion).visibility =
                View.VISIBLE
        }

    }

    /**
     * Expects position to be a valid index and the question's questionAns to be non-null.
     */
    private fun setData() {

        qid = practiceQuestionList[position].qid.toString()
        // Only toggles the attachment area; no image is loaded into it here.
        if (practiceQuestionList[position].questionImg == "" || practiceQuestionList[position].questionImg == "null" || practiceQuestionList[position].questionImg == null) {

            findViewById<RelativeLayout>(R.id.rl_questionAttachMent).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_questionAttachMent).visibility = View.VISIBLE
        }

        // At position 2 of 5 questions the counter reads "3/5" and the index "3.".
        findViewById<AppCompatTextView>(R.id.tv_questionCount).text =
            "${position + 1}/${practiceQuestionList.size}"
        findViewById<AppCompatTextView>(R.id.tv_questionIndex).text = "${position + 1}."
        findViewById<AppCompatTextView>(R.id.tv_questionForAnswer).text =
            practiceQuestionList[position].question
        // Refilling the shared instance keeps the adapter and optionList pointing at the same
        // data.
        optionList.clear()
        optionList.addAll(practiceQuestionList[position].questionAns!!)
        // Marks the saved option as selected, stopping at the first entry with this qid and the
        // first option with its aid; the flag is set on the option object held in
        // practiceQuestionList, so it stays set on later visits.
        for (i in 0 until saveAnswerList.size) {
            if (saveAnswerList[i].qid == qid) {
                for (j in 0 until optionList.size) {
                    if (optionList[j].aid == saveAnswerList[i].aid) {
                        optionList[j].selected = true
                        break
                    }
                }
                break
            }
        }

        optionAdapter?.setList(optionList)
        // The first question greys out the previous arrow, the last greys out next, and a single
        // question greys out both.
        if (position == 0) {

            findViewById<AppCompatImageView>(R.id.iv_previous).setImageResource(R.drawable.ic_previous_gray)
            if (practiceQuestionList.size == 1) {
                findViewById<AppCompatImageView>(R.id.iv_next).setImageResource(R.drawable.ic_next_gray)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_next).setImageResource(R.drawable.ic_next)
            }

        } else if (position == practiceQuestionList.size - 1) {
            findViewById<AppCompatImageView>(R.id.iv_previous).setImageResource(R.drawable.ic_previous)
            findViewById<AppCompatImageView>(R.id.iv_next).setImageResource(R.drawable.ic_next_gray)
        } else {

            findViewById<AppCompatImageView>(R.id.iv_previous).setImageResource(R.drawable.ic_previous)
            findViewById<AppCompatImageView>(R.id.iv_next).setImageResource(R.drawable.ic_next)
        }
    }

    private fun setAdapter() {
        optionAdapter = OptionAdapter(optionList, object : MyClickListener {
            // This position is the clicked option's index in optionList, not the activity's
            // question position, which it shadows.
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                // Only clicks reported as Constants.ITEMVIEW change the stored answer.
                if (clickOn == Constants.ITEMVIEW) {

                    aid = optionList[position].aid.toString()

                    // Searches for the current qid and overwrites its aid if found; otherwise the
                    // pair is appended, so clicks never add a second entry for one question.
                    if (saveAnswerList.isNotEmpty()) {
                        var index = -1
                        var itemPresent = false
                        for (i in 0 until saveAnswerList.size) {
                            if (saveAnswerList[i].qid == qid) {
                                index = i
                                itemPresent = true
                                break;
                            }
                        }
                        if (itemPresent) {
                            saveAnswerList[index].aid = aid
                        } else {
                            val data = SaveAnswerListModel(
                                qid, aid
                            )
                            saveAnswerList.add(data)
                        }
                    } else {
                        val data = SaveAnswerListModel(
                            qid, aid
                        )
                        saveAnswerList.add(data)
                    }
                    // Recomputed after each click so the button turns opaque once the last
                    // unanswered question gets an answer.
                    if (saveAnswerList.size == practiceQuestionList.size) {
                        findViewById<AppCompatButton>(R.id.btn_submitAnswer).alpha = 1F
                    } else {
                        findViewById<AppCompatButton>(R.id.btn_submitAnswer).alpha = .5F
                    }

                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_answer).adapter = optionAdapter
    }

    private fun saveAnswerLevelService() {
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            // Both strings are rebuilt from scratch on each call, so a retry doesn't append to an
            // earlier attempt.
            questionID = ""
            answerId = ""
            // A comma goes after every pair but the last: [(4,2),(7,9)] gives questionID "4,7" and
            // answerId "2,9"; an empty list gives two empty strings.
            for (i in 0 until saveAnswerList.size) {
                if (i == saveAnswerList.size - 1) {
                    questionID += saveAnswerList[i].qid
                    answerId += saveAnswerList[i].aid
                } else {
                    questionID += saveAnswerList[i].qid + ","
                    answerId += saveAnswerList[i].aid + ","
                }
            }

            val call: Call<SaveLevelAnswerResponse>? =
                AppController.clientInstance?.apiService?.saveLevelAnswerService(
                    SharedPref.getString(SharedPref.userId, "").toString(),
                    SharedPref.getString(SharedPref.token, "").toString(), typeId,
                    categoryId, levelId, questionID, answerId, status
                )
            if (call != null) {
                call.enqueue(object : CustomCallback<SaveLevelAnswerResponse>() {
                    override fun onCustomResponse(
                        call: Call<SaveLevelAnswerResponse>,
                        response: Response<SaveLevelAnswerResponse>
                    ) {
                        loader.hideDialog()
                        if (response.isSuccessful) {
                            // Only a submit with status "E" sets the shared level-complete flag; a
                            // save with "S" leaves it unchanged.
                            if (status == "E") {
                                Constants.levelComplete = true
                            }
                            // The server's message is shown, then the screen closes.
                            SharedPref.message(response.body()?.message!!)
                            finish()
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<SaveLevelAnswerResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        // On failure the screen stays open with saveAnswerList unchanged, so the
                        // user can send again.
                        loader.hideDialog()
                        val statusCode = errorResponse.status
                        if (statusCode == null) {
                            SharedPref.message(errorResponse.message.toString())
                        } else {
                            when (statusCode) {
                                401 -> {
                                }
                                else -> {
                                    SharedPref.message(errorResponse.message.toString())
                                }
                            }
                        }
                    }
                })
            }
        } else {
            // Offline, nothing is sent and the screen stays open.
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
}
