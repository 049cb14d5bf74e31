/*
 * Fetches the user's completed levels as categories that each hold a level list, flattens them
 * into levelList pairs and hands that list to UserCompleteLevelAdapter. A clicked row's pair
 * supplies the type, category and level ids and the level name passed to
 * PracticeQuestionAnswerScreen. The loader is shown before each request and hidden on every
 * outcome, and checkList toggles the empty-state view after each one. setAdapter must run before
 * the first request, since the callback uses levelAdapter!!.
 */
package com.evvirio.quizapp.ui.userCompleteCategoryScreen.activity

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
import com.evvirio.quizapp.network.response.userlevelcompleteresponse.UserLevelCompleteResponse
import com.evvirio.quizapp.network.response.userlevelcompleteresponse.UserLevelCompleteResponseData
import com.evvirio.quizapp.network.response.userlevelcompleteresponse.UserLevelCompleteResponseLevel
import com.evvirio.quizapp.ui.practiceQuestionAnswerScreen.activity.PracticeQuestionAnswerScreen
import com.evvirio.quizapp.ui.userCompleteCategoryScreen.adapter.UserCompleteLevelAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import kotlinx.android.synthetic.main.activity_user_complete_category_screen.*
import retrofit2.Call
import retrofit2.Response

/**
 * Lists the levels the user has passed, grouped by category; a level opens its questions with
 * the chosen and right answers, as LevelScreen's view-questions does.
 */
class UserCompleteCategoryScreen : AppCompatActivity() {
    /**
     * One entry per passed level, paired with its category, in the server's order.
     */
    var levelList = listOf<Pair<UserLevelCompleteResponseData, UserLevelCompleteResponseLevel>>()
    var levelAdapter: UserCompleteLevelAdapter? = null
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_complete_category_screen)
        iv_back.setOnClickListener { finish() }

        SharedPref.setActivity(this)

        // The swipe spinner is cleared at once; the loader dialog marks the reload instead.
        refresh_completeLevel.setOnRefreshListener {
            getUserLevelCompleteService()
            refresh_completeLevel.isRefreshing = false
        }

        tv_title.text = getString(R.string.str_completed_levels_txt)
        rl_notification.visibility = View.GONE

        rv_completeLevel.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter comes first because the request's callback calls levelAdapter!!.setList.
        setAdapter()
        getUserLevelCompleteService()
    }

    /**
     * The empty-state view follows levelList; after a failure or with no connection, the previous
     * list is kept and checked.
     */
    fun checkList() {
        if (levelList.isEmpty()) {
            nodata_completeLevel.visibility = View.VISIBLE
        } else {
            nodata_completeLevel.visibility = View.GONE
        }
    }

    private fun getUserLevelCompleteService() {
        // Shown before the connection check, so every branch below has to hide it.
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getUserLevelCompleteService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString()
            )?.enqueue(object : CustomCallback<UserLevelCompleteResponse>() {
                override fun onCustomResponse(
                    call: Call<UserLevelCompleteResponse>,
                    response: Response<UserLevelCompleteResponse>
                ) {
                    loader.hideDialog()
                    // A non-successful response keeps the previous levelList; checkList still
                    // runs.
                    if (response.isSuccessful) {
                        // Null data or a null level list counts as empty, and a category without
                        // levels adds no rows. Categories A with levels [1, 2] and B with [3] give
                        // (A,1), (A,2), (B,3); every pair from one category shares the same
                        // category object, which the adapter's heading check relies on.
                        levelList = response.body()?.data.orEmpty().flatMap { category ->
                            category.level.orEmpty().map { category to it }
                        }
                        levelAdapter!!.setList(levelList)
                    }
                    checkList()
                }

                override fun onCustomFailure(
                    call: Call<UserLevelCompleteResponse>,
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

    private fun setAdapter() {
        levelAdapter = UserCompleteLevelAdapter(levelList, object : MyClickListener {
            // Every click is handled the same way; the tag is not checked.
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                // The position indexes levelList, the same list last passed to setList, so the
                // pair matches the clicked row.
                val (category, level) = levelList[position]
                startActivity(
                    Intent(this@UserCompleteCategoryScreen, PracticeQuestionAnswerScreen::class.java)
                        .putExtras(
                            bundleOf(
                                Constants.TYPEID to category.typeid.toString(),
                                Constants.CATEGORYID to category.categoryid.toString(),
                                Constants.LEVELID to level.levelid.toString(),
                                Constants.LAVELNAME to level.level.toString()
                            )
                        )
                )
            }
        })
        rv_completeLevel.adapter = levelAdapter
    }
}
