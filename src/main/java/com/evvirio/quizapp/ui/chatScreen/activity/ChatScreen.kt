/*
 * Shows a conversation with one other user and sends text messages to them. onCreate reads the
 * peer's name and id from the intent extras and sets up a vertical RecyclerView.
 * getChatMessageService then loads the history, writes it with SharedPref.writeFile and rebuilds
 * ChatAdapter over chatList. The send button posts through sendMessageService, which adds the
 * returned message with setItem. scrollPosition tracks the number of rows shown so both paths can
 * scroll to the last one, and both calls show the loader first and hide it on every outcome,
 * including when connection reports no network.
 */
package com.evvirio.quizapp.ui.chatScreen.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.messageListResponse.MessageListResponse
import com.evvirio.quizapp.network.response.messageListResponse.MessageListResponseData
import com.evvirio.quizapp.network.response.sendMessageResponse.SendMessageResponse
import com.evvirio.quizapp.ui.baseScreen.BaseActivity
import com.evvirio.quizapp.ui.chatScreen.adapter.ChatAdapter
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.NotificationReadResponse
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

class ChatScreen : BaseActivity() {
    var chatAdapter: ChatAdapter? = null
    /**
     * Rebuilt on each send as an "attachment" form part with an empty file name and an empty body,
     * so every send carries text only.
     */
    var image_fileToUpload: MultipartBody.Part? = null
    /**
     * Holds the row count the screen is scrolled against, and the last index is scrollPosition -
     * 1. For example, 12 loaded messages set it to 12 and scroll to index 11; one send raises it
     * to 13 and scrolls to index 12.
     */
    var scrollPosition: Int = 0
    var title = ""
    /**
     * Passed to each ChatAdapter built in SetAdapter, and loaded history is appended here before
     * the adapter is rebuilt.
     */
    var chatList: ArrayList<MessageListResponseData> = ArrayList()

    /**
     * Holds the text taken from the input when send is pressed, and sendMessageService reads it as
     * the message body.
     */
    var chat: String = ""
    var senderId = ""

    var messageListResponse = MessageListResponse()

    /**
     * Built in onCreate from the current user id and senderId, so each pair of users gets its own
     * name for the file written by writeFile.
     */
    var fileName = ""
    private val IMAGE_DIRECTORY = "/QuizzApp/"

    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_screen)

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        SharedPref.setActivity(this@ChatScreen)

        // When extras is null, the safe call yields null and toString turns it into the text
        // "null" rather than an empty string.
        title = intent.extras?.getString(Constants.MESSAGEUSERNAME, "").toString()
        senderId = intent.extras?.getString(Constants.MESSAGEUSERID, "").toString()

        // The global flag is cleared before the read call so that later opens of this screen do
        // not send the read request again; the read result is ignored.
        if (Constants.isNotificationOpen) {
            Constants.isNotificationOpen = false
            /**
             * Need to call read notification service
             * */
            readNotificationService(intent.extras?.getString(Constants.NOTIFICATIONID, "")
                .toString(), object : NotificationReadResponse{

                override fun isReadNotificationSuccess(isRead: Boolean) {

                }
            })

        }

        findViewById<AppCompatTextView>(R.id.tv_title).text = title
        findViewById<RelativeLayout>(R.id.rl_notification).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager =
            LinearLayoutManager(this@ChatScreen, RecyclerView.VERTICAL, false)
        SetAdapter()

        // For example, user id 7 and senderId 42 give quizApp_7_42.
        fileName = "quizApp" + "_" + (SharedPref.getString(SharedPref.userId, "")) + "_" + senderId
        val path = filesDir.path + "/quizapp/" + fileName
        File(path)

        getChatMessageService()

        findViewById<FloatingActionButton>(R.id.fab_chat_send).setOnClickListener {
            // Input made only of whitespace is rejected, but the text that is sent is the
            // untrimmed input.
            if (findViewById<AppCompatEditText>(R.id.et_chat).text.toString().trim().isEmpty()) {
                SharedPref.message(getString(R.string.str_please_enter_your_message_txt))
                findViewById<AppCompatEditText>(R.id.et_chat).requestFocus()

            } else {
                chat = findViewById<AppCompatEditText>(R.id.et_chat).text.toString()

                sendMessageService()
            }
        }
    }

    /**
     * Wraps a plain string as a form-data request body so it can be passed as one part of the
     * multipart send call.
     */
    private fun createPartFromString(descriptionString: String): RequestBody {
        return RequestBody.create(MultipartBody.FORM, descriptionString)
    }

    private fun sendMessageService() {
        // The loader is shown before the connectivity check, so the offline branch has to hide it
        // as well.
        loader.showDialog(this)

        if (connection.isConnection(this)) {
            val user_id = createPartFromString(
                SharedPref.getString(
                    SharedPref.userId,
                    ""
                ).toString()
            )
            val token = createPartFromString(
                SharedPref.getString(
                    SharedPref.token,
                    ""
                ).toString()
            )
            val sender_id = createPartFromString(senderId)
            image_fileToUpload = MultipartBody.Part.createFormData(
                "attachment",
                "",
                RequestBody.create(MediaType.parse("text/plain"), "")
            )
            val file_type = createPartFromString("")
            val message = createPartFromString(chat)
            AppController.clientInstance?.apiService
                ?.sendMessageService(
                    user_id,
                    token,
                    sender_id,
                    image_fileToUpload!!,
                    file_type,
                    message
                )?.enqueue(object : CustomCallback<SendMessageResponse>() {

                    override fun onCustomResponse(
                        call: Call<SendMessageResponse>,
                        response: Response<SendMessageResponse>
                    ) {
                        loader.hideDialog()
                        if (response.isSuccessful) {
                            // Only the first element of the returned data is treated as the sent
                            // message.
                            if (response.body()?.data != null && !response.body()!!.data.isNullOrEmpty()) {
                                val sentMessages = response.body()!!.data

                                sentMessages?.get(0)?.let { sentMessage -> chatAdapter?.setItem(sentMessage) }
                                // Raising scrollPosition keeps it equal to the row count, so
                                // scrolling to scrollPosition - 1 brings the new message into
                                // view.
                                scrollPosition += 1
                                findViewById<RecyclerView>(R.id.rv_chat).scrollToPosition(
                                    scrollPosition - 1
                                )
                                // The input is cleared only after a successful reply, so a failed
                                // send keeps the typed text.
                                findViewById<AppCompatEditText>(R.id.et_chat).text?.clear()
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<SendMessageResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()

                        // A status of 401 produces no message here; any other status, or a missing
                        // one, shows the error text.
                        if (errorResponse.status == null || errorResponse.status != 401)
                            SharedPref.message(errorResponse.message.toString())
                    }
                })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun getChatMessageService() {
        loader.showDialog(this@ChatScreen)
        if (connection.isConnection(this@ChatScreen)) {
            AppController.clientInstance?.apiService
                ?.messageListService(
                    SharedPref.getString(SharedPref.userId, "").toString(),
                    SharedPref.getString(SharedPref.token, "").toString(),
                    senderId,
                    "",
                    ""
                )?.enqueue(object : CustomCallback<MessageListResponse>() {

                    override fun onCustomResponse(
                        call: Call<MessageListResponse>,
                        response: Response<MessageListResponse>
                    ) {
                        loader.hideDialog()
                        if (response.isSuccessful) {
                            if (response.body()?.data != null) {
                                messageListResponse = response.body()!!

                                // The whole response is serialized to JSON and written under the
                                // per-conversation fileName before the list is updated.
                                SharedPref.writeFile(this@ChatScreen, Gson().toJson(messageListResponse), fileName)

                                // The server list is reversed before it is appended, so the last
                                // row holds the server's first entry, and that row is the one the
                                // scroll below targets.
                                chatList.addAll(response.body()?.data!!.reversed())

                                // For example, 20 loaded rows give 20 here, and the scroll goes to
                                // index 19.
                                scrollPosition = chatList.size
                                // The adapter is rebuilt instead of notified, so the grown list is
                                // shown from scratch.
                                SetAdapter()
                                findViewById<RecyclerView>(R.id.rv_chat).scrollToPosition(
                                    scrollPosition - 1
                                )
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<MessageListResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        if (errorResponse.status == null || errorResponse.status != 401)
                            SharedPref.message(errorResponse.message.toString())

                    }
                })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Called once in onCreate while chatList is still empty and again after the history loads.
     * Each call replaces chatAdapter, so sendMessageService always adds to the adapter that is
     * current at that moment.
     */
    private fun SetAdapter() {
        chatAdapter = ChatAdapter(chatList)
        findViewById<RecyclerView>(R.id.rv_chat).adapter = chatAdapter
    }
}
