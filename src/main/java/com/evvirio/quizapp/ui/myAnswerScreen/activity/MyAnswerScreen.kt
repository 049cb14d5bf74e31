/*
 * Shows the answers posted by the user whose id arrives in the launching intent, loaded page by
 * page from the API. myAnswerService fetches one page of questions, keeps each question's answers
 * whose userid matches, copies the question's category, type and id onto them, and appends them to
 * myAnswerList, which the adapter also displays. isLoading gates the scroll listener: it is set
 * before every request and stays true after a short, empty, failed or offline page, so paging
 * stops. Swipe-to-refresh clears the cursor and reloads from the first page. Tapping an answer
 * opens AnswerScreen with that answer's question id and the user id.
 */
package com.evvirio.quizapp.ui.myAnswerScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.myAnswerResponse.MyAnswerAskAnswer
import com.evvirio.quizapp.network.response.myAnswerResponse.MyAnswerResponse
import com.evvirio.quizapp.network.response.myAnswerResponse.MyAnswerResponseData
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.myAnswerScreen.adapter.MyAnswerAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref

import retrofit2.Call
import retrofit2.Response

class MyAnswerScreen : AppCompatActivity() {

    var myAnswerAdapter: MyAnswerAdapter? = null
    /**
     * True while a request is in flight or when no further page should be fetched; the scroll
     * listener only calls loadMore while this is false.
     */
    private var isLoading: Boolean = false
    /**
     * Paging cursor sent to the API; empty requests the first page, otherwise it holds the aid of
     * the last answer in myAnswerList.
     */
    private var lastPid = ""
    /**
     * The same list instance is passed to the adapter, so click positions index directly into it.
     */
    var myAnswerList = ArrayList<MyAnswerAskAnswer>()
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()
    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_answer_screen)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        SharedPref.setActivity(this)

        // Refresh resets the cursor and requests a first page that replaces the list.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh_myAnswer).setOnRefreshListener {
            lastPid = ""
            myAnswerService(true, true)
            // The swipe spinner is hidden at once because the loader dialog shows progress during
            // the refresh request.
            findViewById<SwipeRefreshLayout>(R.id.swiperefresh_myAnswer).isRefreshing = false
        }
        // If the intent has no extras, the safe call yields null and toString turns it into the
        // text "null", not an empty string.
        userId = intent.extras?.getString(Constants.USERANSWERLISTID, "").toString()
        findViewById<AppCompatTextView>(R.id.tv_title).text=getString(R.string.str_answered_question_txt)
        findViewById<RelativeLayout>(R.id.rl_notification).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_myAnswer).layoutManager =
            LinearLayoutManager(this@MyAnswerScreen, RecyclerView.VERTICAL, false)

        // The adapter is attached before the first request so the response has a target for
        // setList.
        setAdapter()
        myAnswerService(true, true)
        findViewById<NestedScrollView>(R.id.nested_ScrollViewMyAnswer).isScrollbarFadingEnabled =
            false
        findViewById<NestedScrollView>(R.id.nested_ScrollViewMyAnswer).setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int,
                    oldScrollY: Int
                ) {

                    // Fires only when the scroll offset exactly equals content height minus
                    // viewport height. For example, with 3000 px of content in an 1800 px view, it
                    // fires at scrollY 1200.
                    if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !isLoading) {
                        loadMore()
                    }
                }
            })
    }

    private fun loadMore() {
        // Paging uses the inline progress bar and appends to the list, keeping the current cursor.
        myAnswerService(false, false)
    }

    private fun setAdapter() {
        myAnswerAdapter = MyAnswerAdapter(myAnswerList, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                // The question id was copied onto the answer from its parent question while the
                // page was being filtered.
                startActivity(
                    Intent(
                        this@MyAnswerScreen,
                        AnswerScreen::class.java
                    ).putExtras(
                        bundleOf(
                            Constants.QUESTIONID to myAnswerList[position].questionId.toString(),
                            Constants.QUESTIONUSERID to userId
                        )
                    )
                )
            }

        })
        findViewById<RecyclerView>(R.id.rv_myAnswer).adapter = myAnswerAdapter
    }

    /**
     * showLoader picks the blocking dialog over the bottom progress bar. isClearList replaces the
     * list, but only when the page is non-empty.
     */
    fun myAnswerService(showLoader: Boolean, isClearList: Boolean) {
        if (showLoader) {
            loader.showDialog(this)
        } else {
            findViewById<ProgressBar>(R.id.progressBar_MyAnswer).visibility = View.VISIBLE
        }
        // Set before the request so further scroll events cannot start a duplicate request.
        isLoading = true
        if (connection.isConnection(this)) {
            // The API receives the user id, the stored token, the page size and the lastPid
            // cursor.
            val call =
                AppController.clientInstance?.apiService?.getMyAnswerSerVice(
                    userId,
                    SharedPref.getString(SharedPref.token, "").toString(),
                    Constants.limit.toString(),
                    lastPid
                )
            call?.enqueue(object : CustomCallback<MyAnswerResponse?>() {
                override fun onCustomFailure(
                    call: Call<MyAnswerResponse?>, t: Throwable?,
                    errorResponse: RestError
                ) {
                    if (showLoader) {
                        loader.hideDialog()
                    } else {
                        findViewById<ProgressBar>(R.id.progressBar_MyAnswer).visibility = View.GONE
                    }
                    // After a failure, scroll paging stays disabled until a later successful full
                    // page sets isLoading back to false.
                    isLoading = true
                    checkList()
                    // Responses with status 401 show no message.
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }

                override fun onCustomResponse(
                    call: Call<MyAnswerResponse?>,
                    response: Response<MyAnswerResponse?>
                ) {
                    if (showLoader) {
                        loader.hideDialog()
                    } else {
                        findViewById<ProgressBar>(R.id.progressBar_MyAnswer).visibility = View.GONE
                    }
                    if (response.isSuccessful && response.body()?.data != null) {
                        // The non-null assertions hold because the condition above has already
                        // checked body and data.
                        val answerList: List<MyAnswerResponseData?> = response.body()!!.data!!
                        if (answerList.isNotEmpty()) {
                            if (isClearList)
                                myAnswerList.clear()
                            isLoading = false
                            // The page size is counted in questions, not kept answers. With a
                            // limit of 10, a page of 7 questions marks the end even if none of its
                            // answers match.
                            if (answerList.size < Constants.limit) {
                                isLoading = true
                            }
                            for (i in answerList.indices) {

                                // keep only this user's answers, tagged with their question's details
                                for (ii in answerList[i]!!.askAns!!.indices) {

                                    // The assertion throws if a question's askAns is null. Answers
                                    // by other users are skipped.
                                    if (answerList[i]?.askAns!![ii].userid == userId) {
                                        answerList[i]?.askAns!![ii].categoryName =
                                            answerList[i]?.categoryname!!
                                        answerList[i]?.askAns!![ii].typeName =
                                            answerList[i]?.typename!!
                                        answerList[i]?.askAns!![ii].questionId =
                                            answerList[i]?.qid!!
                                        myAnswerList.add(answerList[i]?.askAns!![ii])
                                    }
                                }

                            }
                            // The next request continues after the last answer shown, not after
                            // the last answer the server sent; with none shown it stays as it was.
                            if (myAnswerList.isNotEmpty())
                                lastPid = myAnswerList[myAnswerList.size - 1].aid.toString()
                            // The adapter is handed the whole accumulated list, not only the new
                            // page.
                            myAnswerAdapter?.setList(myAnswerList)
                            checkList()
                        } else {
                            isLoading = true
                            checkList()
                        }
                    } else {
                        isLoading = true
                        checkList()
                    }
                }
            })
        } else {
            // Offline, nothing is requested, paging is disabled and the existing list stays as it
            // was.
            isLoading = true
            checkList()
            if (showLoader) {
                loader.hideDialog()
            } else {
                findViewById<ProgressBar>(R.id.progressBar_MyAnswer).visibility = View.GONE
            }
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }

    }

    /**
     * Toggles the no-data view from the accumulated list, so a failed or empty page keeps earlier
     * answers visible.
     */
    private fun checkList() {
        if (myAnswerList.isEmpty()) {
            findViewById<View>(R.id.nodata_myAnswer).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.nodata_myAnswer).visibility = View.GONE
        }
    }
}
