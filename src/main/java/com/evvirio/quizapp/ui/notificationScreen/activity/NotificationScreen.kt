/*
 * Shows the user's notifications in a paged list, fetches pages from the API and opens the answer
 * or chat screen for a tapped entry. onCreate wires the views, creates the adapter and then
 * requests the first page. Later pages come from loadMore when the scroll view reaches the bottom,
 * and swipe-to-refresh starts again from the first page. notificationService appends each page to
 * notificationList, hands it to the adapter and keeps the last notification id in lastPid as the
 * cursor for the next request. The isLoading flag blocks scroll-triggered requests while one is in
 * flight, and also after any short, empty or failed response.
 */
package com.evvirio.quizapp.ui.notificationScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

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
import com.evvirio.quizapp.network.response.notificationResponse.NotificationResponse
import com.evvirio.quizapp.network.response.notificationResponse.NotificationResponseData
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.baseScreen.BaseActivity
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.notificationScreen.adapter.NotificationAdapter
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.NotificationReadResponse
import com.evvirio.quizapp.utils.SharedPref

import retrofit2.Call
import retrofit2.Response

class NotificationScreen : BaseActivity() {
    /**
     * This list is shared by the adapter and the click handling: each page builds a new list with
     * plus, and clicked positions index into it.
     */
    var notificationList = listOf<NotificationResponseData>()
    var notificationAdpter: NotificationAdapter? = null
    /**
     * Cursor sent with each request: the notificationid of the last item received, cleared on
     * refresh.
     */
    var lastPid: String = ""
    /**
     * True while a request runs, and left true after any response that does not bring a full page,
     * which stops scroll-triggered loads. Only a page with at least Constants.limit items resets
     * it to false. Refresh ignores it.
     */
    private var isLoading = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_screen)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        SharedPref.setActivity(this@NotificationScreen)
        findViewById<SwipeRefreshLayout>(R.id.refresh_notification).setOnRefreshListener {
            lastPid = ""
            notificationService(true, isClearList = true)
            // The swipe spinner is dismissed at once because this refresh passes showLoader as
            // true, so the loader dialog shows progress instead.
            findViewById<SwipeRefreshLayout>(R.id.refresh_notification).isRefreshing = false
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.str_notification_txt)
        findViewById<RelativeLayout>(R.id.rl_notification).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rv_notification).layoutManager = LinearLayoutManager(this@NotificationScreen, LinearLayoutManager.VERTICAL,false)

        findViewById<NestedScrollView>(R.id.nested_ScrollViewNotificationScreen).isScrollbarFadingEnabled = false
        // Load the next page once the list is scrolled to the bottom
        findViewById<NestedScrollView>(R.id.nested_ScrollViewNotificationScreen).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !isLoading) {
                // The bottom test needs scrollY to equal exactly the child height minus the
                // viewport height. notificationService sets isLoading before queuing the call, so
                // further scroll events at the bottom are ignored until a full page arrives.
                loadMore()
            }
        }
        // The adapter must exist before the first request, since the success path dereferences
        // notificationAdpter with !!.
        setAdapter()
        notificationService(true, false)

    }
    /**
     * showLoader picks the indicator: the blocking loader dialog for the first load and for
     * refresh, the inline progress bar for paging. Each outcome hides the matching one.
     * isClearList drops the earlier items and is passed as true only by refresh.
     */
    private fun notificationService(showLoader: Boolean, isClearList: Boolean) {
        if (showLoader) {
            loader.showDialog(this@NotificationScreen)
        } else {
            findViewById<ProgressBar>(R.id.progressBar_MyNotification).visibility = View.VISIBLE
        }
        isLoading = true
        // Without a connection no request is made: the else branch below shows the empty state if
        // needed, keeps isLoading true, hides the indicator and shows a message.
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getnotificationListService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                Constants.limit.toString(),
                lastPid
            )?.enqueue(object : CustomCallback<NotificationResponse>() {
                override fun onCustomResponse(
                    call: Call<NotificationResponse>,
                    response: Response<NotificationResponse>
                ) {
                    if (showLoader) {
                        loader.hideDialog()
                    } else {
                        findViewById<ProgressBar>(R.id.progressBar_MyNotification).visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        response.body()?.data?.let { data ->
                            if (data.isNotEmpty()) {
                                // Old items are dropped only once the refreshed response has data,
                                // so an empty or failed refresh leaves the previous list on
                                // screen.
                                if (isClearList) {
                                    notificationList = listOf()
                                }
                                isLoading = false
                                // A short page is treated as the last one. For example, if
                                // Constants.limit were 10 and 7 items came back, isLoading stays
                                // true and scrolling to the bottom no longer calls loadMore.
                                if (data.size < Constants.limit) {
                                    isLoading = true
                                }
                                // The last item's id becomes the cursor, so the next request
                                // continues after it.
                                lastPid = data.get(data.size - 1).notificationid.toString()
                                notificationList = notificationList.plus(data)
                                notificationAdpter!!.setList(notificationList)
                                checkList()
                            } else {
                                checkList()
                                isLoading = true
                            }
                        } ?: run {
                            // A missing body or data field is handled like an empty page.
                            checkList()
                            isLoading = true
                        }
                    } else {
                        // An unsuccessful HTTP status also stops paging, without showing a
                        // message.
                        checkList()
                        isLoading = true
                    }
                }

                override fun onCustomFailure(
                    call: Call<NotificationResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    checkList()
                    isLoading = true
                    if (showLoader) {
                        loader.hideDialog()
                    } else {
                        findViewById<ProgressBar>(R.id.progressBar_MyNotification).visibility = View.GONE
                    }
                    // Failures with status 401 are not shown to the user; every other failure
                    // displays the error's message.
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            checkList()
            isLoading = true
            if (showLoader) {
                loader.hideDialog()
            } else {
                findViewById<ProgressBar>(R.id.progressBar_MyNotification).visibility = View.GONE
            }
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }

    }

    private fun loadMore() {
        notificationService(false, false)
    }

    /**
     * Shows the empty-state view when notificationList has no items and hides it otherwise. It is
     * called after every outcome of notificationService.
     */
    fun checkList() {
        if (notificationList.isEmpty()) {
            findViewById<View>(R.id.nodata_myNotification).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.nodata_myNotification).visibility = View.GONE
        }
    }

    private fun setAdapter() {
        notificationAdpter = NotificationAdapter(
            notificationList,
            object : MyClickListener {
                override fun onItemClicked(view: View, position: Int, clickOn: String) {
                    // An unread entry is marked read through readNotificationService. Only when
                    // that call reports success are the adapter row and the local isReade flag
                    // updated, so a failed call leaves the entry unread. The navigation below runs
                    // whatever that call returns.
                    if (notificationList[position].isReade == "0") {
                        readNotificationService(notificationList[position].notificationid.toString(),
                            object : NotificationReadResponse {
                                override fun isReadNotificationSuccess(isRead: Boolean) {
                                    if (isRead) {
                                        notificationAdpter?.setListChangeData(position)
                                        notificationList[position].isReade = "1"
                                    }
                                }
                            })

                    }
                    // Types 2, 3, 4 and 6 open AnswerScreen for the notification's qid with an
                    // empty question user id, and type 5 opens ChatScreen for the sender. Any
                    // other type only gets the read mark.
                    if (notificationList[position].type == "3" ||
                        notificationList[position].type == "2" || notificationList[position].type == "4" ||
                        notificationList[position].type == "6"
                    )
                    {
                        startActivity(Intent(this@NotificationScreen, AnswerScreen::class.java).putExtras(bundleOf(Constants.QUESTIONID to notificationList[position].qid, Constants.QUESTIONUSERID to "")))
                    }
                    if (notificationList[position].type == "5") {
                        startActivity(Intent(this@NotificationScreen, ChatScreen::class.java).putExtras(bundleOf(Constants.MESSAGEUSERNAME to notificationList[position].username, Constants.MESSAGEUSERID to notificationList[position].chatUserid)))

                    }

                }
            })

        findViewById<RecyclerView>(R.id.rv_notification).adapter = notificationAdpter
    }
}
