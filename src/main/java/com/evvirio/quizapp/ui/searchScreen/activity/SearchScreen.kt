/*
 * Runs a paged text search over questions: search() resets the paging state and fetches the first
 * page, and scrolling the NestedScrollView to its bottom fetches the next page with lastPid as the
 * cursor. Each page is appended to searchList and the whole list is handed to SearchAdapter, whose
 * row clicks open AnswerScreen. isLoading gates the scroll trigger, so only one page request runs
 * at a time and none follow the last page. Nothing is fetched on open; the first request waits for
 * the search button, the keyboard's search action or a pull to refresh.
 */
package com.evvirio.quizapp.ui.searchScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.searchResponse.SearchResponse
import com.evvirio.quizapp.network.response.searchResponse.SearchResponseData
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.searchScreen.adapter.SearchAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import kotlinx.android.synthetic.main.activity_search_screen.*
import retrofit2.Call
import retrofit2.Response

/**
 * Searches all questions for the typed text, paging the results as MyQuestionScreen does.
 */
class SearchScreen : AppCompatActivity() {

    /**
     * Paging cursor: empty asks for the first page; afterwards the qid of the last result.
     */
    var lastPid = ""
    /**
     * Trimmed text captured by search(); later pages reuse it, so edits to the field take effect
     * only on the next search.
     */
    var searchText = ""
    var searchList = listOf<SearchResponseData>()
    var searchAdapter: SearchAdapter? = null
    /**
     * True while a request runs and after the last page, which stops loadMore until a new search.
     */
    private var isLoading = true
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_screen)
        iv_back.setOnClickListener { finish() }

        SharedPref.setActivity(this)

        // A pull repeats the search from the first page with the field's current text.
        refresh_search.setOnRefreshListener {
            search()
            refresh_search.isRefreshing = false
        }

        btn_search.setOnClickListener { search() }
        // Only the keyboard's search action starts a search; returning false lets any other action
        // be handled as usual.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }

        nested_ScrollViewSearch.isScrollbarFadingEnabled = false
        nested_ScrollViewSearch.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
            if (scrollY == (view.getChildAt(0).measuredHeight - view.measuredHeight)) {
                if (!isLoading) {
                    getSearchService(false)
                }
            }
        })
        tv_title.text = getString(R.string.str_search_question_txt)
        rl_notification.visibility = View.GONE

        rv_search.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        setAdapter()
    }

    // A new search drops the old results and starts from the first page.
    private fun search() {
        // An empty field is still sent as the search text.
        searchText = et_search.text.toString().trim()
        lastPid = ""
        searchList = listOf()
        searchAdapter!!.setList(searchList)
        getSearchService(true)
    }

    fun checkList() {
        if (searchList.isEmpty()) {
            nodata_search.visibility = View.VISIBLE
        } else {
            nodata_search.visibility = View.GONE
        }
    }

    /**
     * showLoader picks the indicator: the modal loader for a fresh search, the inline progress bar
     * for later pages, and each outcome hides the same one it showed.
     */
    private fun getSearchService(showLoader: Boolean) {
        if (showLoader)
            loader.showDialog(this)
        else
            progressBar_Search.visibility = View.VISIBLE
        // Set before the request so further scroll events at the bottom do nothing until this page
        // arrives.
        isLoading = true

        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getSearchService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                Constants.limit.toString(), lastPid, searchText
            )?.enqueue(object : CustomCallback<SearchResponse>() {
                override fun onCustomResponse(
                    call: Call<SearchResponse>,
                    response: Response<SearchResponse>
                ) {
                    if (showLoader)
                        loader.hideDialog()
                    else
                        progressBar_Search.visibility = View.GONE

                    val data = response.body()?.data
                    // An empty, null or non-successful page leaves isLoading true, so scrolling
                    // asks for nothing more until search() runs again.
                    if (response.isSuccessful && data != null && data.isNotEmpty()) {
                        // A page shorter than the limit is the last one.
                        isLoading = data.size < Constants.limit
                        // The last result's qid becomes the cursor for the next request; with a
                        // limit of 10, a full page of 10 leaves isLoading false and a page of 7
                        // ends paging.
                        lastPid = data[data.size - 1].qid.toString()
                        // Pages are appended, not replaced, so earlier rows keep their positions.
                        searchList += data
                        searchAdapter!!.setList(searchList)
                    }
                    checkList()
                }

                override fun onCustomFailure(
                    call: Call<SearchResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    checkList()
                    if (showLoader)
                        loader.hideDialog()
                    else
                        progressBar_Search.visibility = View.GONE

                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            checkList()
            if (showLoader)
                loader.hideDialog()
            else
                progressBar_Search.visibility = View.GONE
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun setAdapter() {
        searchAdapter = SearchAdapter(searchList, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                // SearchAdapter only sends ITEMVIEW; the row opens AnswerScreen with that result's
                // question id and author id.
                if (clickOn == Constants.ITEMVIEW) {
                    startActivity(
                        Intent(this@SearchScreen, AnswerScreen::class.java).putExtras(
                            bundleOf(
                                Constants.QUESTIONID to searchList[position].qid.toString(),
                                Constants.QUESTIONUSERID to searchList[position].userid.toString()
                            )
                        )
                    )
                }
            }
        })
        rv_search.adapter = searchAdapter
    }
}
