/*
 * Shows a practice level's questions with the answers the user already gave marked, plus a count
 * of right answers over the total. onCreate reads the title and the type, category and level ids
 * from the intent extras, builds the list adapter, then calls the practice question service. A
 * successful response's given-answers strings are split into question and answer id pairs, matched
 * against each question's options to set selected and count right answers, and the list is handed
 * to the adapter. checkList switches between the question list and a no-data view. setData and
 * setAdapter show one question at a time from practiceQuestionList at position, and optionList is
 * the backing list of the option adapter.
 */
package com.evvirio.quizapp.ui.practiceQuestionAnswerScreen.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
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
import com.evvirio.quizapp.ui.practiceQuestionAnswerScreen.adapter.PracticeQuestionAnswerAdapter
import com.evvirio.quizapp.ui.questionScreen.adapter.PracticeAnswerOptionAdapter
import com.evvirio.quizapp.ui.questionScreen.model.SaveAnswerListModel
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref

import retrofit2.Call
import retrofit2.Response

class PracticeQuestionAnswerScreen : AppCompatActivity() {
    var practiceQuestionAnswerAdapter: PracticeQuestionAnswerAdapter? = null
    /**
     * Incremented once for each restored answer whose option has isRight "1"; it becomes the
     * numerator of the tv_questionCount text.
     */
    var rightAnswerCount: Int = 0
    var questionID: String = ""
    var answerId: String = ""
    /**
     * Backing list passed to optionAdapter in setAdapter; setData clears and refills this same
     * instance before calling setList.
     */
    var optionList: ArrayList<PracticeQuestionResponseOption> = ArrayList()
    var optionAdapter: PracticeAnswerOptionAdapter? = null
    var typeId: String = ""
    var categoryId: String = ""
    var levelId: String = ""
    val loader: LoaderDialog = LoaderDialog()
    var connection: CheckInternetConnection = CheckInternetConnection()
    var status: String = ""
    /**
     * Question id and answer id pairs rebuilt from the response's given-answers strings; read both
     * when marking options in the response handler and in setData.
     */
    var saveAnswerList: ArrayList<SaveAnswerListModel> = ArrayList()
    /**
     * Index into practiceQuestionList that setData reads; setData expects it to be within the
     * list's range.
     */
    var position: Int = 0
    var practiceQuestionList: ArrayList<PracticeQuestionResponseData> = ArrayList()
    /**
     * Set by setData to the id of the question at position.
     */
    var qid: String = ""
    var aid: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_question_answer_screen)
        SharedPref.setActivity(this)
        findViewById<AppCompatImageView>(R.id.iv_backQuestion).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val iBundle = intent.extras
        // When the intent has no extras, the safe call yields null and toString() turns it into
        // the text "null", not an empty string, for the title and all three ids.
        val levelName = iBundle?.getString(Constants.LAVELNAME, "").toString()
        typeId = iBundle?.getString(Constants.TYPEID, "").toString()
        categoryId = iBundle?.getString(Constants.CATEGORYID, "").toString()
        levelId = iBundle?.getString(Constants.LEVELID, "").toString()

        findViewById<AppCompatTextView>(R.id.tv_titleQuestion).text = levelName
        // The adapter is created before the request starts, so the success callback can call
        // setList on practiceQuestionAnswerAdapter with a non-null assertion.
        setPracticeQuestionAdapter()
        getPracticeQuestionService()
    }

    private fun setPracticeQuestionAdapter() {
        findViewById<RecyclerView>(R.id.rv_practiceQuestionAnswer).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        practiceQuestionAnswerAdapter =
            PracticeQuestionAnswerAdapter(practiceQuestionList, object : MyClickListener {
                // Taps on question rows are received but do nothing.
                override fun onItemClicked(view: View, position: Int, clickOn: String) {
                }
            })
        findViewById<RecyclerView>(R.id.rv_practiceQuestionAnswer).adapter = practiceQuestionAnswerAdapter
    }


    private fun getPracticeQuestionService() {
        // The loader is shown first and hidden on each outcome: success, failure and no
        // connection.
        loader.showDialog(this@PracticeQuestionAnswerScreen)
        if (connection.isConnection(this@PracticeQuestionAnswerScreen)) {

            // Sends the stored user id and token, the three ids from the intent, and two empty
            // strings as the last arguments.
            AppController.clientInstance?.apiService?.practiceQuestionService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(), typeId, categoryId,
                levelId, "", ""
            )
                ?.enqueue(object : CustomCallback<PracticeQuestionResponse?>() {

                    override fun onCustomResponse(
                        call: Call<PracticeQuestionResponse?>,
                        response: Response<PracticeQuestionResponse?>
                    ) {
                        // The loader is hidden before the success check; a response that is not
                        // successful changes neither the list nor the views.
                        loader.hideDialog()

                        if (response.isSuccessful) {
                            // Restore the answers the user already gave
                            if (response.body()!!.mygivenans != null) {
                                // The given answers arrive as two comma-separated strings paired
                                // by index, for example qid "12,15" and aid "40,52" become the
                                // pairs (12, 40) and (15, 52).
                                var qidList: ArrayList<String> = ArrayList()
                                var aidList: ArrayList<String> = ArrayList()

                                // An empty string, the literal text "null" and a real null are all
                                // treated as no given answers.
                                if (response.body()!!.mygivenans?.qid != "null" && response.body()!!.mygivenans?.qid != "" && response.body()!!.mygivenans?.qid != null) {
                                    val qidString: String? = response.body()!!.mygivenans?.qid
                                    for (element in qidString?.split(",")!!.toTypedArray()) {
                                        qidList.add(element)
                                    }
                                }
                                if (response.body()!!.mygivenans?.aid != "null" && response.body()!!.mygivenans?.aid != "" && response.body()!!.mygivenans?.aid != null) {
                                    val aidString: String? = response.body()!!.mygivenans?.aid

                                    for (element in aidString?.split(",")!!.toTypedArray()) {
                                        aidList.add(element)
                                    }
                                }
                                // Pairs are made only when both lists have entries, and the loop
                                // walks the indices of qidList.
                                if (qidList.isNotEmpty() && aidList.isNotEmpty()) {
                                    for (i in qidList.indices) {
                                        saveAnswerList.add(SaveAnswerListModel(qidList[i], aidList[i]))
                                    }
                                }
                            }
                            if (response.body()?.data != null) {
                                practiceQuestionList.addAll(response.body()!!.data!!)
                                if (saveAnswerList.isNotEmpty()) {
                                    // For each question, each saved pair with the same qid, and
                                    // each option with the same aid, the option is marked selected
                                    // and counted if its isRight is "1". With 3 questions and two
                                    // saved answers of which one is right, the count text reads
                                    // "1/3".
                                    for (a in practiceQuestionList.indices) {
                                        for (b in saveAnswerList.indices) {
                                            if (practiceQuestionList[a].qid == saveAnswerList[b].qid) {
                                                for (c in practiceQuestionList[a].questionAns!!.indices) {
                                                    if (practiceQuestionList[a].questionAns!![c].aid == saveAnswerList[b].aid) {
                                                        practiceQuestionList[a].questionAns!![c].selected = true
                                                        if (practiceQuestionList[a].questionAns!![c].isRight == "1") {
                                                            rightAnswerCount += 1
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The count view is made visible here directly; checkList is not
                                // called on this path.
                                findViewById<AppCompatTextView>(R.id.tv_questionCount).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.tv_questionCount).text =
                                    rightAnswerCount.toString() + "/" + practiceQuestionList.size
                                practiceQuestionAnswerAdapter!!.setList(practiceQuestionList)
                            } else {
                                // With no data in the body, checkList shows the no-data view if
                                // nothing was loaded earlier.
                                checkList()
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<PracticeQuestionResponse?>,
                        t: Throwable?,
                        errorResponse: RestError,
                    ) {
                        loader.hideDialog()
                        // On failure the screen falls back to whatever is already in
                        // practiceQuestionList; a 401 status shows no message, and every other
                        // status shows the error's message.
                        checkList()
                        when (errorResponse.status) {
                            401 -> {
                            }
                            else -> {
                                SharedPref.message(errorResponse.message.toString())
                            }
                        }
                    }
                })
        } else {
            // Without a connection no request is made; the empty-list view is shown along with a
            // prompt to connect.
            checkList()
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun checkList() {
        // An empty list hides the heading, the count and the scroll area and shows the no-data
        // view; a non-empty list does the reverse.
        if (practiceQuestionList.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_que).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_questionCount).visibility = View.GONE
            findViewById<View>(R.id.nodata_practiceQuestionAnswer).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.nestedScroll_PracticeQuestionAnswer).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_questionCount).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_que).visibility = View.VISIBLE
            findViewById<View>(R.id.nodata_practiceQuestionAnswer).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.nestedScroll_PracticeQuestionAnswer).visibility = View.VISIBLE
        }
    }


    private fun setData() {
        qid = practiceQuestionList[position].qid.toString()
        // The attachment layout is hidden when the image is empty, the text "null" or null.
        if (practiceQuestionList[position].questionImg == "" || practiceQuestionList[position].questionImg == "null" || practiceQuestionList[position].questionImg == null) {
            findViewById<RelativeLayout>(R.id.rl_pQuestionAttachMent).visibility = View.GONE
        }
        // The index is shown 1-based, so position 0 displays "1.".
        findViewById<AppCompatTextView>(R.id.tv_pQuestionIndex).text = (position + 1).toString() + "."
        findViewById<AppCompatTextView>(R.id.tv_pQuestionForAnswer).text = practiceQuestionList[position].question
        optionList.clear()
        // Copies this question's options into the shared optionList, so the option adapter shows
        // only the current question.
        optionList.addAll(practiceQuestionList[position].questionAns!!)

        // Mark the option saved for this question as selected
        for (i in saveAnswerList.indices) {
            if (saveAnswerList[i].qid == qid) {
                for (j in optionList.indices) {
                    if (optionList[j].aid == saveAnswerList[i].aid) {
                        optionList[j].selected = true
                        // Only the first option whose aid matches is marked for a pair.
                        break
                    }
                }
                // Stops after the first saved pair with this question's id.
                break
            }
        }

        // optionAdapter stays null until setAdapter runs, so setData refreshes the option list
        // only after that.
        if (optionAdapter != null)
            optionAdapter!!.setList(optionList)

        // Arrows follow position: at 0 previous is gray, and next is also gray when there is a
        // single question; at the last index next is gray; in between both are active. With 3
        // questions, position 2 shows an active previous and a gray next.
        if (position == 0) {
            findViewById<AppCompatImageView>(R.id.iv_pPrevious).setImageResource(R.drawable.ic_previous_gray)

            if (practiceQuestionList.size == 1) {
                findViewById<AppCompatImageView>(R.id.iv_pNext).setImageResource(R.drawable.ic_next_gray)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_pNext).setImageResource(R.drawable.ic_next)
            }
        } else if (position == practiceQuestionList.size - 1) {
            findViewById<AppCompatImageView>(R.id.iv_pPrevious).setImageResource(R.drawable.ic_previous)
            findViewById<AppCompatImageView>(R.id.iv_pNext).setImageResource(R.drawable.ic_next_gray)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_pPrevious).setImageResource(R.drawable.ic_previous)
            findViewById<AppCompatImageView>(R.id.iv_pNext).setImageResource(R.drawable.ic_next)
        }
    }

    private fun setAdapter() {
        // Binds the shared optionList to the options view; option taps are received but do
        // nothing.
        optionAdapter = PracticeAnswerOptionAdapter(optionList, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
            }
        })
        findViewById<RecyclerView>(R.id.rv_pQuestionanswer).adapter = optionAdapter

    }

}
