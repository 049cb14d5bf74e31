/*
 * Shows a paged list of questions that lives in shared `Constants` state rather than in the
 * fragment, so the list and its paging survive the view being rebuilt. `onCreateView` shows the
 * cached list at once and wires two triggers. Swipe-to-refresh resets the cursor and replaces the
 * list; scrolling to the bottom appends the next page. `getQuestonService` fetches pages using
 * `lastPidAskQuestion` as the cursor, and `isLoadingAskQuestion` acts as a gate: it is set true
 * before each request and set back to false only when a full page arrives. `onResume` prepends a
 * freshly asked question, and the bookmark click also updates the cached profile's bookmark count.
 */
package com.evvirio.quizapp.ui.homeScreen.fragment.question

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.baseSuccessResponse.BaseSuccessResponse
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponse
import com.evvirio.quizapp.network.response.getQuestionResponse.GetQuestionResponse
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.askQuestionScreen.activity.AskQuestionScreen
import com.evvirio.quizapp.ui.homeScreen.adapter.QuestionAdapter
import com.evvirio.quizapp.ui.searchScreen.activity.SearchScreen
import com.evvirio.quizapp.ui.userProfileScreen.activity.UserProfileScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref

import retrofit2.Call
import retrofit2.Response

class QuestionFragment : Fragment() {
    /**
     * Created in `setAdapter`, which must run before any `setList` call here, because those calls
     * dereference it with `!!`.
     */
    private var questionAdaptre: QuestionAdapter? = null
    private val typeResponse: GetDefaultResponse = GetDefaultResponse()
    private var recyclerViewQuestion: RecyclerView? = null
    private var relativeLayoutSearch: RelativeLayout? = null
    private var textViewSearch: AppCompatTextView? = null
    private var askQuestion: RelativeLayout? = null
    /**
     * Belongs to the host activity's layout, not this fragment's, and is forced visible each time
     * the view is created.
     */
    var topView: RelativeLayout? = null
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()
    /**
     * Qid of the row whose bookmark was tapped last, stored just before `addBookMarkService` runs
     * and read by it as the request argument.
     */
    var questionId = ""
    /**
     * Shown instead of the loader dialog while a scroll-triggered page is loading.
     */
    var progressBarLoadMore: ProgressBar? = null
    var nodtaFountTextView: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_question, container, false)
        recyclerViewQuestion = rootView.findViewById(R.id.rv_questions)
        progressBarLoadMore = rootView.findViewById(R.id.progressBar_Question)
        nodtaFountTextView = rootView.findViewById(R.id.tv_noDataFoundQuestion)
        // Looked up on the activity, so this throws if the fragment is not attached when the view
        // is built.
        topView = activity!!.findViewById(R.id.rl_topView)
        topView!!.visibility = View.VISIBLE
        recyclerViewQuestion!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        askQuestion = rootView.findViewById(R.id.rl_askQuestion)
        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_question)
                .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // With an empty cursor the request starts from the first page, and
                        // `isClearList` true makes the result replace the list rather than extend
                        // it.
                        Constants.lastPidAskQuestion = ""
                        getQuestonService(true, true)
                        // The swipe spinner is stopped at once because the blocking loader dialog
                        // shows progress for the refresh.
                        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_question).isRefreshing = false
                    }
                })

        rootView.findViewById<NestedScrollView>(R.id.nested_ScrollViewQuestion).isScrollbarFadingEnabled = false
        // Scrollbar fading is turned off just above, so the scrollbar stays visible while this
        // listener watches for the bottom.
        rootView.findViewById<NestedScrollView>(R.id.nested_ScrollViewQuestion).setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, _ ->

            // Scrolled to the bottom: fetch the next page unless a request is pending or there is nothing more
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                if (!Constants.isLoadingAskQuestion) {
                    loadMore()
                }
            }

        }
        relativeLayoutSearch = rootView.findViewById(R.id.rl_search)
        textViewSearch = rootView.findViewById(R.id.tv_searchText)
        setAdapter()
        // A cached list shorter than one page reopens the gate so that reaching the bottom fetches
        // from the stored cursor. With a limit of 10 and 4 cached rows the flag becomes false; an
        // empty cache also passes, since 0 is less than the limit.
        if (Constants.questionListofAskQuestion.size < Constants.limit) {
            Constants.isLoadingAskQuestion = false
        }
        // The adapter shows whatever the shared list already holds, with no request made here.
        questionAdaptre!!.setList(Constants.questionListofAskQuestion)
        checkNoData()
        askQuestion!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, AskQuestionScreen::class.java))
            }
        })
        relativeLayoutSearch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SearchScreen::class.java))
            }
        })
        textViewSearch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SearchScreen::class.java))
            }
        })
        return rootView
    }

    /**
     * Decides from the shared list, not from the adapter, so it is correct only once the adapter
     * has been given that same list.
     */
    fun checkNoData() {
        if (Constants.questionListofAskQuestion.isEmpty()) {
            nodtaFountTextView?.visibility = View.VISIBLE
        } else {
            nodtaFountTextView?.visibility = View.GONE
        }
    }

    /**
     * Keeps the current cursor and list and uses the inline progress bar, so the next page is
     * appended below the rows already shown.
     */
    private fun loadMore() {
        getQuestonService(
            false,
            false
        )

    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the request, so a later resume does not repeat the fetch even
        // if this one fails.
        if (Constants.addQuestionSuccess) {
            Constants.addQuestionSuccess = false
            getAddedQuestion()
        }
    }

    /**
     * Requests a page of size "1" with an empty cursor and puts those rows in front of the shared
     * list. It leaves `lastPidAskQuestion` and the paging gate untouched, so scroll paging still
     * continues from the old cursor.
     */
    private fun getAddedQuestion() {
        loader.showDialog(activity!!)
        if (connection.isConnection(activity!!)) {
            AppController.getClientInstance()?.apiService
                ?.getQuestionList(
                    "${SharedPref.getString(
                        SharedPref.userId,
                        ""
                    )}", "${SharedPref.getString(
                        SharedPref.token,
                        ""
                    )}", "1", ""
                )
                ?.enqueue(object : CustomCallback<GetQuestionResponse>() {
                    override fun onCustomResponse(
                        call: Call<GetQuestionResponse>,
                        response: Response<GetQuestionResponse>
                    ) {
                        loader.hideDialog()
                        if (response.isSuccessful) {
                            // Newly added question goes to the top of the list
                            Constants.questionListofAskQuestion =
                                response.body()?.data.orEmpty() + Constants.questionListofAskQuestion
                            questionAdaptre!!.setList(Constants.questionListofAskQuestion)
                            checkNoData()
                        }

                    }

                    override fun onCustomFailure(
                        call: Call<GetQuestionResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        checkNoData()
                        loader.hideDialog()
                        // A 401 status shows nothing, while any other failure shows the server's
                        // error message.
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
            // When offline, only the dialog is closed; unlike the other requests here, no
            // connection message is shown.
            loader.hideDialog()
        }
    }

    /**
     * `isClearList` makes a non-empty result replace the shared list instead of extending it, and
     * `showLoader` chooses between the blocking dialog and the inline progress bar. Every exit
     * path undoes whichever of the two was shown.
     */
    private fun getQuestonService(isClearList: Boolean, showLoader: Boolean) {

        if (showLoader) {
            loader.showDialog(activity!!)
        } else {
            if (progressBarLoadMore != null) {
                progressBarLoadMore?.visibility = View.VISIBLE
            }
        }
        // Closing the gate before the request stops further bottom-reached events from starting
        // duplicate requests while this one is in flight.
        Constants.isLoadingAskQuestion = true
        if (connection.isConnection(activity!!)) {
            AppController.getClientInstance()?.apiService
                ?.getQuestionList(
                    "${SharedPref.getString(
                        SharedPref.userId,
                        ""
                    )}", "${SharedPref.getString(
                        SharedPref.token,
                        ""
                    )}", "${Constants.limit}", Constants.lastPidAskQuestion
                )
                ?.enqueue(object : CustomCallback<GetQuestionResponse>() {
                    override fun onCustomResponse(
                        call: Call<GetQuestionResponse>,
                        response: Response<GetQuestionResponse>
                    ) {
                        if (showLoader) {
                            loader.hideDialog()
                        } else {
                            if (progressBarLoadMore != null) {
                                progressBarLoadMore?.visibility = View.GONE
                            }
                        }
                        if (response.isSuccessful) {
                            // A missing or empty page leaves the gate closed, so reaching the
                            // bottom again sends no request until a refresh or a rebuilt view
                            // reopens it.
                            if (response.body()?.data == null) {
                                Constants.isLoadingAskQuestion = true
                                checkNoData()
                            } else if (response.body()!!.data!!.isEmpty()) {
                                Constants.isLoadingAskQuestion = true
                                checkNoData()
                            } else {
                                // The list is emptied only here, after new rows have arrived, so
                                // the rows being refreshed stay on screen until their replacements
                                // are ready.
                                if (isClearList)
                                    Constants.questionListofAskQuestion = emptyList()
                                Constants.isLoadingAskQuestion = false
                                // A short page means there is nothing more to load
                                if (response.body()!!.data!!.size < Constants.limit)
                                    Constants.isLoadingAskQuestion = true
                                // The cursor becomes the qid of the last row in this page, and the
                                // next `loadMore` sends it to continue after that row.
                                Constants.lastPidAskQuestion =
                                    "${response.body()!!.data!![response.body()!!.data!!.size - 1].qid}"
                                // `+=` on the shared read-only `List` builds a new list, so the
                                // adapter must be handed it again on the following line.
                                Constants.questionListofAskQuestion += response.body()?.data!!
                                questionAdaptre!!.setList(Constants.questionListofAskQuestion)
                                checkNoData()
                            }
                        } else {
                            // An unsuccessful HTTP status also stops paging.
                            Constants.isLoadingAskQuestion = true
                            checkNoData()
                        }

                    }

                    override fun onCustomFailure(
                        call: Call<GetQuestionResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        // After a failure, scroll paging stays stopped; a swipe refresh is the way
                        // to retry, since it restarts from an empty cursor.
                        Constants.isLoadingAskQuestion = true
                        checkNoData()
                        if (showLoader) {
                            loader.hideDialog()
                        } else {
                            if (progressBarLoadMore != null) {
                                progressBarLoadMore?.visibility = View.GONE
                            }
                        }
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
            // The offline path closes the gate and the progress UI in the same way as a failed
            // request, then shows the connection message.
            checkNoData()
            Constants.isLoadingAskQuestion = true
            if (showLoader) {
                loader.hideDialog()

            } else {
                if (progressBarLoadMore != null) {
                    progressBarLoadMore?.visibility = View.GONE
                }

            }
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))

        }

    }

    /**
     * The adapter receives the shared list as it stands now, and the click handler indexes the
     * shared list by position. Both stay in step only because every change here is followed by
     * `setList`. Clicks are routed by the `clickOn` string.
     */
    private fun setAdapter() {
        questionAdaptre = QuestionAdapter(Constants.questionListofAskQuestion, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                if (clickOn == Constants.BOOKMARK) {
                    // The qid is saved in the field first because `addBookMarkService` takes no
                    // arguments and reads it from there.
                    questionId = "${Constants.questionListofAskQuestion[position].qid}"
                    addBookMarkService()
                } else if (clickOn == Constants.PROFILEIMAGE) {

                    // The user's own avatar opens nothing
                    if ("${Constants.questionListofAskQuestion[position].userid}" == "${
                            SharedPref.getString(
                                SharedPref.userId, ""
                            )
                        }") {

                    } else {
                        // Opens another user's profile, passing that user's id and username as
                        // extras.
                        startActivity(
                            Intent(
                                activity!!,
                                UserProfileScreen::class.java
                            ).putExtras(
                                bundleOf(
                                    Constants.QUESTIONUSERID to
                                            "${Constants.questionListofAskQuestion[position].userid}",
                                    Constants.QUESTIONUSERNAME to
                                            "${Constants.questionListofAskQuestion[position].username}"
                                )
                            )
                        )
                    }

                } else if (clickOn == Constants.ITEMVIEW) {
                    // Opens the answers for the tapped question, passing its qid and the id of the
                    // user who posted it.
                    startActivity(
                        Intent(
                            activity,
                            AnswerScreen::class.java
                        ).putExtras(
                            bundleOf(
                                Constants.QUESTIONID to
                                        "${Constants.questionListofAskQuestion[position].qid}",
                                Constants.QUESTIONUSERID to
                                        "${Constants.questionListofAskQuestion[position].userid}"
                            )
                        )
                    )
                }

            }
        })
        recyclerViewQuestion!!.adapter = questionAdaptre
    }


    /**
     * Bookmarks the question whose qid is stored in `questionId`, with the same user id and token
     * headers as the list requests.
     */
    private fun addBookMarkService() {
        loader.showDialog(activity!!)
        if (connection.isConnection(activity!!)) {
            AppController.getClientInstance()?.apiService
                ?.addBookMarkService(
                    "${SharedPref.getString(
                        SharedPref.userId,
                        ""
                    )}", "${SharedPref.getString(
                        SharedPref.token,
                        ""
                    )}", questionId
                )
                ?.enqueue(object : CustomCallback<BaseSuccessResponse>() {
                    override fun onCustomResponse(
                        call: Call<BaseSuccessResponse>,
                        response: Response<BaseSuccessResponse>
                    ) {
                        loader.hideDialog()
                        if (response.isSuccessful) {

                            // Keep the cached profile's bookmark count in step
                            if (Constants.userProfileResponse != null) {
                                Constants.userProfileResponse!!.data?.let {
                                    // null, "", "0" and "null" all count as no bookmarks, so the count
                                    // becomes "1"; otherwise the number is parsed and increased,
                                    // "4" becoming "5". The count rises on every successful
                                    // response.
                                    if (
                                        Constants.userProfileResponse!!.data!!.totalBookmark == null
                                        || Constants.userProfileResponse!!.data!!.totalBookmark == ""
                                        || Constants.userProfileResponse!!.data!!.totalBookmark == "0"
                                        || Constants.userProfileResponse!!.data!!.totalBookmark == "null"
                                    ) {
                                        Constants.userProfileResponse!!.data!!.totalBookmark = "1"
                                    } else {
                                        Constants.userProfileResponse!!.data!!.totalBookmark =
                                            "${
                                                Constants.userProfileResponse!!.data!!.totalBookmark?.toInt()!! + 1
                                            }"
                                    }
                                }
                            }

                            // The server's own message is shown, and appears as "null" if the body
                            // has no message.
                            SharedPref.message("${response.body()?.message}")
                        }

                    }

                    override fun onCustomFailure(
                        call: Call<BaseSuccessResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        when (errorResponse.status) {
                            401 -> {
                            }
                            else -> {
                                // As with the list requests, a 401 is silent and other errors show
                                // their message.
                                SharedPref.message(errorResponse.message.toString())

                            }
                        }
                    }

                })
        } else {
            // When offline, the dialog is closed and the connection message is shown, with no
            // request made.
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))

        }
    }
}
