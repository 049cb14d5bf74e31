/*
 * Shows a paged list of one user's questions, taking the user id from the launching intent and
 * loading pages through the API service from AppController. Three fields tie the flow together:
 * lastPid is the cursor sent with each request, isLoading stops the scroll listener from asking
 * for more, and myQuestionList gathers the pages the adapter shows. The first load runs from
 * onCreate after the adapter is set, and further pages load when the scroll view reaches its
 * bottom. Pull-to-refresh resets the cursor and replaces the list, and tapping a row opens
 * AnswerScreen for that question.
 */
package com.evvirio.quizapp.ui.myQuestionScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.myQuestionResponse.MyQuestionResponse
import com.evvirio.quizapp.network.response.myQuestionResponse.MyQuestionResponseData
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.myQuestionScreen.adapter.MyQuestionAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import kotlinx.android.synthetic.main.activity_my_question_screen.*
import retrofit2.Call
import retrofit2.Response

class MyQuestionScreen : AppCompatActivity() {

    /**
     * Paging cursor holding the qid of the last question received; it is sent with each request
     * and reset on pull-to-refresh.
     */
    var lastPid = ""
    /**
     * Holds every page fetched so far; both the adapter and the click handler read it by position.
     */
    var myQuestionList = listOf<MyQuestionResponseData>()
    var myQuestionAdapter: MyQuestionAdapter? = null
    /**
     * True while a request is in flight, and left true once a short page, an empty page or an
     * error arrives, so no further pages are requested until a refresh.
     */
    private var isLoading = false
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()
    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question_screen)
        iv_back.setOnClickListener { finish() }

        SharedPref.setActivity(this)

        //Pull to refresh
        refresh_myQusestion.setOnRefreshListener {
            // Resetting the cursor and passing isClearList true makes the next non-empty response
            // replace the list instead of being appended to it.
            lastPid = ""
            getMyQuestionService(true, true)
            // The swipe spinner is turned off at once; the loader dialog shows progress instead.
            refresh_myQusestion.isRefreshing = false
        }

        // This is the user whose questions are listed; the id is sent with each request and passed
        // on to AnswerScreen.
        userId = intent.extras?.getString(Constants.USERQUESTIONLISTID, "").toString()

        nested_ScrollViewMyQuestion.isScrollbarFadingEnabled = false
        nested_ScrollViewMyQuestion.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
            if (scrollY == (view.getChildAt(0).measuredHeight - view.measuredHeight)) {
                if (!isLoading) {
                    loadMore()
                }
            }
        })
        tv_title.text = getString(R.string.str_profile_menu_ask_question_txt)

        rl_notification.visibility = View.GONE

        //My Question RecyclerView
        rv_myQuestion.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Order matters: the adapter must exist before the first fetch, because the response
        // handler calls myQuestionAdapter!!.setList.
        setAdapter()
        getMyQuestionService(true, false)
    }

    private fun loadMore() {
        getMyQuestionService(false, false)
    }

    /**
     * Shows the empty-state view whenever the gathered list is empty, including after failures and
     * offline attempts.
     */
    fun checkList() {
        if (myQuestionList.isEmpty()) {
            nodata_myQuestion.visibility = View.VISIBLE
        } else {
            nodata_myQuestion.visibility = View.GONE
        }
    }

    //getMyQuestions Service Function
    private fun getMyQuestionService(showLoader: Boolean, isClearList: Boolean) {
        // The first load and refresh use the blocking loader dialog, while load-more shows only
        // the inline progress bar; every exit path hides whichever one was shown.
        if (showLoader)
            loader.showDialog(this)
        else
            progressBar_MyQuestion.visibility = View.VISIBLE
        // This is set before the request so that repeated scroll events at the bottom cannot start
        // a second fetch.
        isLoading = true

        if (connection.isConnection(this)) {
            val call = AppController.clientInstance?.apiService?.getMyQuestionService(
                userId, SharedPref.getString(SharedPref.token, "").toString(), Constants.limit.toString(), lastPid
            )

            call?.enqueue(object : CustomCallback<MyQuestionResponse>() {
                override fun onCustomResponse(
                    call: Call<MyQuestionResponse>,
                    response: Response<MyQuestionResponse>
                ) {
                    if (showLoader)
                        loader.hideDialog()
                    else
                        progressBar_MyQuestion.visibility = View.GONE

                    if (response.isSuccessful) {
                        if (response.body()?.data != null) {
                            if (response.body()!!.data!!.isNotEmpty()) {
                                if (isClearList)
                                    myQuestionList = listOf()
                                // Paging is re-enabled, but a page shorter than Constants.limit
                                // marks the end: with a limit of 10 and 7 items returned,
                                // isLoading goes back to true and scrolling stops triggering
                                // loadMore.
                                isLoading = false
                                if (response.body()!!.data!!
                                        .size < Constants.limit
                                )
                                    isLoading = true
                                // The last item's qid becomes the cursor for the next page
                                // request.
                                lastPid = response.body()!!.data!![response.body()!!.data!!.size - 1].qid.toString()

                                // Builds a new list with the page appended; the adapter then
                                // receives the whole list.
                                myQuestionList += response.body()!!.data!!

                                myQuestionAdapter!!.setList(myQuestionList)

                                checkList()
                            } else {
                                // An empty page means there are no more results, so paging stops.
                                checkList()
                                isLoading = true
                            }
                        } else {
                            checkList()
                            isLoading = true
                        }
                    } else {
                        checkList()
                        isLoading = true
                    }
                }

                override fun onCustomFailure(
                    call: Call<MyQuestionResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    checkList()
                    isLoading = true
                    if (showLoader)
                        loader.hideDialog()
                    else
                        progressBar_MyQuestion.visibility = View.GONE

                    // A 401 status shows no message here; every other failure shows the server's
                    // message.
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            checkList()
            isLoading = true
            if (showLoader)
                loader.hideDialog()
            else
                progressBar_MyQuestion.visibility = View.GONE
            // Offline: nothing is sent, paging is blocked and the user is asked to connect.
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    //MyQuestion Adapter Function
    private fun setAdapter() {
        myQuestionAdapter = MyQuestionAdapter(myQuestionList, object :
            MyClickListener {

            // Only ITEMVIEW taps are handled; the tapped question's qid and the listed user id are
            // bundled for AnswerScreen, read from the same list last given to the adapter.
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                if (clickOn == Constants.ITEMVIEW) {
                    val answerScreen = Intent(this@MyQuestionScreen, AnswerScreen::class.java)
                    answerScreen.putExtras(
                        bundleOf(
                            Constants.QUESTIONID to myQuestionList[position].qid.toString(),
                            Constants.QUESTIONUSERID to userId
                        )
                    )

                    startActivity(answerScreen)
                }
            }

        })

        rv_myQuestion.adapter = myQuestionAdapter
    }
}
