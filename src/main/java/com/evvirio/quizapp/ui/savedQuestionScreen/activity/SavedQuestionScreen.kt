/*
 * Loads the user's bookmarks from the API into savedQuestionList and hands each new list to
 * SavedQuestionAdapter, whose click callbacks index back into that same list to open AnswerScreen
 * or remove a bookmark. A removal runs a second API call and, on success, drops the item locally
 * rather than reloading, then lowers the cached profile's bookmark count. Both calls show the
 * loader first and hide it on every outcome, and the list call ends in checkList so the
 * empty-state view follows the list. setAdapter must run before getBookMarkService, since the
 * callbacks dereference savedQuestionAdapter with !!.
 */
package com.evvirio.quizapp.ui.savedQuestionScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.bookMarkListResponse.BookMarkResponse
import com.evvirio.quizapp.network.response.bookMarkListResponse.BookMarkResponseData
import com.evvirio.quizapp.network.response.deleteBookMark.DeleteBookMarkResponse
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.savedQuestionScreen.adapter.SavedQuestionAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import kotlinx.android.synthetic.main.activity_saved_question_screen.*
import retrofit2.Call
import retrofit2.Response

/**
 * Lists the user's bookmarked questions; a row opens the question, its remove control drops the
 * bookmark.
 */
class SavedQuestionScreen : AppCompatActivity() {
    /**
     * This list is what click positions index into, and the adapter keeps its own reference to a
     * list, so every replacement here must also be passed to savedQuestionAdapter.setList to keep
     * the two in step.
     */
    var savedQuestionList = listOf<BookMarkResponseData>()
    var savedQuestionAdapter: SavedQuestionAdapter? = null
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_question_screen)
        iv_back.setOnClickListener { finish() }

        SharedPref.setActivity(this)

        // The swipe spinner is cleared at once; the loader dialog shown by getBookMarkService
        // marks the reload instead.
        refresh_savedQuestion.setOnRefreshListener {
            getBookMarkService()
            refresh_savedQuestion.isRefreshing = false
        }

        tv_title.text = getString(R.string.str_saved_question_txt)
        rl_notification.visibility = View.GONE

        rv_savedQuestion.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Order matters: the adapter must exist before the request, whose callback calls
        // savedQuestionAdapter!!.setList.
        setAdapter()
        getBookMarkService()
    }

    /**
     * Shows the empty-state view only when savedQuestionList has no items; it runs after every
     * outcome of the list request, including failures and no connection, which keep the old list.
     */
    fun checkList() {
        if (savedQuestionList.isEmpty()) {
            nodata_savedQuestion.visibility = View.VISIBLE
        } else {
            nodata_savedQuestion.visibility = View.GONE
        }
    }

    private fun getBookMarkService() {
        // Shown before the connection check, so each of the three outcomes below has to hide it.
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getBookMarkService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString()
            )?.enqueue(object : CustomCallback<BookMarkResponse>() {
                override fun onCustomResponse(
                    call: Call<BookMarkResponse>,
                    response: Response<BookMarkResponse>
                ) {
                    loader.hideDialog()
                    // A non-successful response leaves the previous list in place; checkList still
                    // runs.
                    if (response.isSuccessful) {
                        // "Data not found" comes with no data: nothing is bookmarked.
                        savedQuestionList = response.body()?.data ?: listOf()
                        savedQuestionAdapter!!.setList(savedQuestionList)
                    }
                    checkList()
                }

                override fun onCustomFailure(
                    call: Call<BookMarkResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    checkList()
                    loader.hideDialog()
                    // A 401 status shows no message here; any other failure shows the server's
                    // message.
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            checkList()
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Removes one bookmark by its bookmarkid; on success the row is dropped locally instead of
     * refetching the whole list.
     */
    private fun deleteBookMarkService(bookMark: BookMarkResponseData) {
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.deleteBookMarkService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                bookMark.bookmarkid.toString()
            )?.enqueue(object : CustomCallback<DeleteBookMarkResponse>() {
                override fun onCustomResponse(
                    call: Call<DeleteBookMarkResponse>,
                    response: Response<DeleteBookMarkResponse>
                ) {
                    loader.hideDialog()
                    if (response.isSuccessful) {
                        // List minus removes the first element equal to bookMark and returns a new
                        // list, which is why the result is reassigned and then passed to the
                        // adapter.
                        savedQuestionList = savedQuestionList - bookMark
                        savedQuestionAdapter!!.setList(savedQuestionList)
                        checkList()

                        // Keep the cached profile's bookmark count in step, as QuestionFragment
                        // does when adding one.
                        Constants.userProfileResponse?.data?.let {
                            // Empty, "0" and "null" are all treated as no bookmarks and become
                            // "0"; any other value is parsed and lowered by one, so "3" becomes
                            // "2".
                            if (it.totalBookmark == "" || it.totalBookmark == "0" || it.totalBookmark == "null") {
                                it.totalBookmark = "0"
                            } else {
                                it.totalBookmark = "${it.totalBookmark?.toInt()!! - 1}"
                            }
                        }

                        // Only reached on a successful response; a non-successful one just hides
                        // the loader and shows nothing.
                        SharedPref.message("${response.body()?.message}")
                    }
                }

                override fun onCustomFailure(
                    call: Call<DeleteBookMarkResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    loader.hideDialog()
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun setAdapter() {
        savedQuestionAdapter = SavedQuestionAdapter(savedQuestionList, object : MyClickListener {
            // Positions come from the adapter's last bind, and setList rebinds every row, so they
            // index the current savedQuestionList. BOOKMARK removes that bookmark; ITEMVIEW opens
            // AnswerScreen with the question's id and its author's id.
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                if (clickOn == Constants.BOOKMARK) {
                    deleteBookMarkService(savedQuestionList[position])
                } else if (clickOn == Constants.ITEMVIEW) {
                    startActivity(
                        Intent(this@SavedQuestionScreen, AnswerScreen::class.java).putExtras(
                            bundleOf(
                                Constants.QUESTIONID to savedQuestionList[position].qid.toString(),
                                Constants.QUESTIONUSERID to savedQuestionList[position].userid.toString()
                            )
                        )
                    )
                }
            }
        })
        rv_savedQuestion.adapter = savedQuestionAdapter
    }
}
