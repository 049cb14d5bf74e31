/*
 * Fetches the message user list for the user id and token stored in SharedPref, shows it in a
 * vertical RecyclerView and opens ChatScreen when a row is tapped. onCreate wires the back button
 * and pull-to-refresh, builds the adapter over the still-empty messageList and then sends the
 * first request. A successful reply replaces messageList and hands the same list to the adapter,
 * and checkList shows or hides the empty-state view from that field. The row click handler indexes
 * messageList by adapter position, so the field and the adapter's list must be set together.
 */
package com.evvirio.quizapp.ui.messageScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.messageUserListResponse.MessageUserListResponse
import com.evvirio.quizapp.network.response.messageUserListResponse.MessageUserListResponseData
import com.evvirio.quizapp.ui.chatScreen.activity.ChatScreen
import com.evvirio.quizapp.ui.messageScreen.adapter.MessageAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import retrofit2.Call
import retrofit2.Response

class MessageScreen : AppCompatActivity() {
    var messageAdapter: MessageAdapter? = null
    var messageList: List<MessageUserListResponseData> = emptyList()
    val loader = LoaderDialog()
    var connection = CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_screen)


        //back button press
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //Swipe refresh
        findViewById<SwipeRefreshLayout>(R.id.refresh_messages).setOnRefreshListener {
            // Pull-to-refresh sends the request again, and the swipe spinner is cleared at once
            // because the loader dialog shows progress instead.
            messageUserListService()
            findViewById<SwipeRefreshLayout>(R.id.refresh_messages).isRefreshing = false
        }

        SharedPref.setActivity(this)
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.str_profile_menu_message_txt)
        // Hides the shared toolbar's notification view, which this screen does not use.
        findViewById<RelativeLayout>(R.id.rl_notification).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rv_messagesUserList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The adapter is created before the first request, because the response handler reaches it
        // through a null-safe call and would skip the update if it did not exist yet.
        setAdapter()
        messageUserListService()
    }


    //Message list Api
    private fun messageUserListService() {
        // The loader is shown before the connection check, so every branch below has to hide it
        // again.
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            // Missing preferences fall back to empty strings for the user id and token.
            AppController.clientInstance?.apiService?.messageUserListService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString()
            )?.enqueue(object : CustomCallback<MessageUserListResponse>() {
                override fun onCustomResponse(
                    call: Call<MessageUserListResponse>,
                    response: Response<MessageUserListResponse>
                ) {
                    loader.hideDialog()
                    if (response.isSuccessful) {

                        // Only a successful response with non-null data changes the list. A
                        // success with null data leaves the old rows and the empty-state view as
                        // they were.
                        if (response.body()?.data != null) {
                            messageList = response.body()?.data!!
                            messageAdapter?.setList(messageList)
                            checkList()
                        }
                    }
                }

                override fun onCustomFailure(
                    call: Call<MessageUserListResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    // On failure the previous list is kept and the empty state is re-checked
                    // against it. The error message is shown for every status except 401.
                    checkList()
                    loader.hideDialog()
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }

            })
        } else {
            // Offline follows the same path as a failure, except that a prompt to connect is
            // shown.
            checkList()
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun checkList() {
        // Driven by the activity's own messageList rather than the adapter, which works because
        // both hold the same list after setList.
        if (messageList.isEmpty()) {
            findViewById<View>(R.id.nodata_myMessages).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.nodata_myMessages).visibility = View.GONE
        }
    }

    private fun setAdapter() {
        // The adapter starts with the current messageList, which is empty when onCreate runs.
        messageAdapter =
            MessageAdapter(messageList, object :
                MyClickListener {

                // For example, tapping the third row gives position 2, and messageList[2]'s
                // username and userid are passed as extras under the Constants keys.
                override fun onItemClicked(view: View, position: Int, clickOn: String) {
                    startActivity(
                        Intent(
                            this@MessageScreen,
                            ChatScreen::class.java
                        ).putExtras(
                            bundleOf(
                                Constants.MESSAGEUSERNAME to messageList[position].username,
                                Constants.MESSAGEUSERID to messageList[position].userid,

                                )
                        )
                    )
                }
            })
        findViewById<RecyclerView>(R.id.rv_messagesUserList).adapter = messageAdapter

    }

}
