/*
 * Shows a paged list of either comments or likes for one answer, chosen by a flag in the launching
 * intent, and lets the viewer add a comment or a like unless they wrote the answer. onCreate reads
 * the extras, sets which controls are visible, attaches the matching adapter and loads the first
 * page. Scrolling to the bottom calls loadMore for the following pages. Both list fetchers share
 * lastpid as the paging cursor and isLoading as a guard against extra requests. A successful add
 * resets the cursor and reloads the list from the first page.
 */
package com.evvirio.quizapp.ui.commentLikeScreen.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.baseSuccessResponse.BaseSuccessResponse
import com.evvirio.quizapp.network.response.commentListResponse.CommentListResponse
import com.evvirio.quizapp.network.response.commentListResponse.CommentListResponseData
import com.evvirio.quizapp.network.response.likeListResponse.LikeListResponse
import com.evvirio.quizapp.network.response.likeListResponse.LikeListResponseData
import com.evvirio.quizapp.ui.commentLikeScreen.adapter.CommentAdapter
import com.evvirio.quizapp.ui.commentLikeScreen.adapter.LikeAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref

import kotlinx.android.synthetic.main.activity_comment_like_screen.*

import retrofit2.Call
import retrofit2.Response

class CommentLikeScreen : AppCompatActivity() {
    /**
     * Used for full reloads and for adds. On a successful add the add callback leaves the dialog
     * open, and the getXList(true, true) call that follows hides it in its own callback.
     */
    var loader: LoaderDialog = LoaderDialog()
    /**
     * Set to true before every list request and set back to false only when a full page arrives,
     * so loadMore stops firing after a short page, an empty page or any error.
     */
    var isLoading=false
    var connection: CheckInternetConnection = CheckInternetConnection()
    /**
     * Holds every page loaded so far. plus() builds a new list on each page, and the whole list is
     * handed to the adapter through setList.
     */
    var commentList= listOf<CommentListResponseData>()
    var likeList= listOf<LikeListResponseData>()
    var commentAdapter:CommentAdapter?=null
    var likeAdapter:LikeAdapter?=null
    /**
     * Id of the last item in the most recent page, sent as the paging cursor. An empty value asks
     * for the first page, which is why every reload clears it first.
     */
    var lastpid = ""
    var answerId=""
    var commentText=""
    /**
     * Compared with Constants.COMMENTFLAG and Constants.LIKEFLAG to pick the mode, and also shown
     * as the screen title. A value matching neither gets no adapter and no load.
     */
    var flag=""
    var answerUSerId=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_like_screen)
        SharedPref.setActivity(this@CommentLikeScreen)
        rl_notification.visibility = View.GONE
        iv_back.setOnClickListener {
            finish()
        }

        // The reload runs with the loader dialog, so the swipe spinner is switched off straight
        // away instead of waiting for the response.
        swipRefresh_commentThanks.setOnRefreshListener {
            lastpid=""
            if(flag==Constants.COMMENTFLAG)
                getCommentList(true,true)
            else if(flag==Constants.LIKEFLAG)
                getlikeList(true,true)
            swipRefresh_commentThanks.isRefreshing=false
        }
        val extras: Bundle? = intent.extras
        // A key missing from a non-null extras bundle falls back to the empty default.
        answerId=extras?.getString(Constants.ANSWERID,"").toString()
        flag=extras?.getString(Constants.COMMENTLIKEFLAG,"").toString()
        answerUSerId=extras?.getString(Constants.ANSWERUSERID,"").toString()
        tv_title.text=flag
        rv_commentLike.layoutManager=LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        fab_likes.setOnClickListener {
           addLikeServcie()
        }
        nested_ScrollViewCommentThanks.isScrollbarFadingEnabled=false
        // Load the next page once the list is scrolled to the bottom
        nested_ScrollViewCommentThanks.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !isLoading){
                    loadMore()
                }
        }
        iv_commentSubmit.setOnClickListener {
            // Only a length of zero is rejected, so text made only of spaces is still sent.
            if(et_commentText.text.toString().length==0){
                SharedPref.message(getString(R.string.str_please_enter_your_comment_txt))
            }else{
                commentText= et_commentText.text.toString()
                addCommentService()
            }
        }
        // The answer's own author gets neither the like button nor the comment box. Other users
        // see only the control that matches the flag.
        if(SharedPref.getString(SharedPref.userId,"").toString()==answerUSerId){
            fab_likes.visibility=View.GONE
            ll_addcomment.visibility=View.GONE
        }else{
            if(flag==Constants.COMMENTFLAG){
                fab_likes.visibility=View.GONE
                ll_addcomment.visibility=View.VISIBLE
            }
            else if(flag==Constants.LIKEFLAG){
                fab_likes.visibility=View.VISIBLE
                ll_addcomment.visibility=View.GONE
            }
        }
        // The first load clears the list and shows the dialog. The adapter is attached before the
        // request so the response has something to fill.
        if(flag==Constants.COMMENTFLAG){
            setCommentAdapter()
            lastpid=""
            getCommentList(true,true)
        }
        else if(flag==Constants.LIKEFLAG){
            setLikeAdapter()
            lastpid=""
            getlikeList(true,true)
        }
    }

    /**
     * Loads the next page with the inline progress bar instead of the dialog, and appends it to
     * what is already shown.
     */
    private fun loadMore() {
        if(flag==Constants.COMMENTFLAG)
            getCommentList(false, false)
        else if(flag==Constants.LIKEFLAG)
            getlikeList(false, false)
    }

    /**
     * Shows the no-data view when no likes are held, which covers both an empty first page and an
     * error before anything has loaded.
     */
    fun checkLikeList(){
        if (likeList.isNullOrEmpty())
            nodata_commentThanks.visibility= View.VISIBLE
        else nodata_commentThanks.visibility= View.GONE
    }
    fun chechCommentList(){
        if (commentList.isNullOrEmpty())
            nodata_commentThanks.visibility= View.VISIBLE
         else nodata_commentThanks.visibility= View.GONE
    }

    /**
     * Shows the dialog before the connectivity check, so each branch below must hide it. The
     * request sends the stored user id, the token and answerId.
     */
    private fun addLikeServcie() {
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.addLikeService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                answerId
            )
                ?.enqueue(object :
                        CustomCallback<BaseSuccessResponse>() {
                        override fun onCustomResponse(
                            call: Call<BaseSuccessResponse>,
                            response: Response<BaseSuccessResponse>
                        ) {
                            if (response.isSuccessful) {
                                SharedPref.message(response.body()?.message!!)
                                // Records in the shared Constants object that a like or comment
                                // was added.
                                Constants.addCommentLike=true
                              lastpid = ""
                                // Reloads from the first page so the new like appears. This call
                                // also hides the dialog opened above.
                                getlikeList(true,true)
                                } else {
                                loader.hideDialog()
                            }
                        }

                        override fun onCustomFailure(
                            call: Call<BaseSuccessResponse>,
                            t: Throwable?,
                            errorResponse: RestError
                        ) {
                            loader.hideDialog()
                            // A failure with status 401 gets no message here; any other status
                            // shows the server's message.
                            if (errorResponse.getStatus() != 401) {
                                SharedPref.message(errorResponse.getMessage().toString())
                            }
                        }
                    }
                )

        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
    /**
     * Mirrors addLikeServcie, but also sends the text stored in commentText and refreshes the
     * comment list.
     */
    private fun addCommentService() {
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.addCommentService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                commentText,
                answerId
            )
                ?.enqueue(object :
                        CustomCallback<BaseSuccessResponse>() {
                        override fun onCustomResponse(
                            call: Call<BaseSuccessResponse>,
                            response: Response<BaseSuccessResponse>
                        ) {
                            if (response.isSuccessful) {
                                SharedPref.message(response.body()?.message!!)
                                Constants.addCommentLike=true
                                lastpid = ""
                                // The input is cleared only after the server accepts the comment,
                                // so a failed send keeps the typed text.
                                et_commentText.text!!.clear()
                                getCommentList(true,true)
                            } else {
                                loader.hideDialog()
                            }
                        }

                        override fun onCustomFailure(
                            call: Call<BaseSuccessResponse>,
                            t: Throwable?,
                            errorResponse: RestError
                        ) {
                            loader.hideDialog()
                            if (errorResponse.getStatus() != 401) {
                                SharedPref.message(errorResponse.getMessage().toString())
                            }
                        }
                    }
                )

        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * The click listener does nothing. The adapter starts with the current likeList and is later
     * refreshed through setList.
     */
    private fun setLikeAdapter(){
        likeAdapter=LikeAdapter(
            likeList,
            object : MyClickListener {

                override fun onItemClicked(view: View, position: Int, clickOn: String) {

                }
            }
        )
        rv_commentLike.adapter=likeAdapter
    }
    private fun setCommentAdapter(){
        commentAdapter=CommentAdapter(
            commentList,
            object : MyClickListener {

                override fun onItemClicked(view: View, position: Int, clickOn: String) {

                }
            }
        )
        rv_commentLike.adapter=commentAdapter
    }
    /**
     * showLoader picks the dialog (true) or the inline progress bar (false), and the response and
     * every error path hide the same one. isClearList drops the held items before the new page is
     * added. The cursor sent is the current lastpid, and the page size is Constants.limit.
     */
    private fun getlikeList(showLoader: Boolean, isClearList: Boolean) {
        if (showLoader)
            loader.showDialog(this)
        else progressBar_CommentLike.visibility = View.VISIBLE
        // Raised before the request so a scroll event during the call cannot start a duplicate
        // fetch.
        isLoading =true
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getLikeListService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                answerId, Constants.limit.toString(),
                lastpid
            )?.enqueue(object : CustomCallback<LikeListResponse>() {
                override fun onCustomResponse(
                    call: Call<LikeListResponse>,
                    response: Response<LikeListResponse>
                ) {
                    if (showLoader)
                        loader.hideDialog()
                    else progressBar_CommentLike.visibility = View.GONE
                    if (response.isSuccessful) {
                        if (response.body()?.data != null) {
                            val list: List<LikeListResponseData> = response.body()?.data!!
                            // The clear happens only once the response has arrived, so the old
                            // items stay visible during a refresh.
                            if(isClearList)
                                likeList= listOf()
                            if (list.isNotEmpty()) {
                                // With a limit of 10, a page of 10 leaves isLoading false so
                                // another page may be fetched. A page of 7 sets it true, treating
                                // that page as the last.
                                isLoading = false
                                if (list.size < Constants.limit) isLoading = true
                                likeList = likeList.plus(list)
                                // The cursor moves to the likeid of the last item received, and
                                // the next loadMore asks for what follows it.
                                lastpid = list[list.size - 1].likeid!!
                                likeAdapter?.setList(likeList)
                            } else {
                                isLoading = true
                                likeAdapter?.setList(likeList)
                            }
                            checkLikeList()
                        } else {
                            isLoading = true
                            checkLikeList()
                        }
                    } else {
                        // An unsuccessful HTTP response only stops paging. No message is shown,
                        // and the no-data view is not updated.
                        isLoading=true
                    }
                }

                // A call failure stops paging, updates the no-data view, hides whichever progress
                // indicator was shown and reports the error unless the status is 401.
                override fun onCustomFailure(
                    call: Call<LikeListResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    isLoading=true
                    checkLikeList()
                    if (showLoader)
                        loader.hideDialog()
                    else progressBar_CommentLike.visibility = View.GONE
                    if (errorResponse.getStatus() != 401) {
                        SharedPref.message(errorResponse.getMessage().toString())
                    }
                }
            })
        } else {
            // Without a connection no request is made. The same cleanup as a failure runs,
            // followed by a connection message.
            isLoading=true
            checkLikeList()
            if (showLoader)
                loader.hideDialog()
            else progressBar_CommentLike.visibility = View.GONE
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
    /**
     * Same flow as getlikeList for comments: same cursor and guard rules, with commentid as the
     * cursor and chechCommentList for the empty view.
     */
    private fun getCommentList(showLoader: Boolean, isClearList: Boolean) {
        if (showLoader)
            loader.showDialog(this)
        else progressBar_CommentLike.visibility = View.VISIBLE
        isLoading =true
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getCommentListService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                answerId, Constants.limit.toString(),
                lastpid
            )?.enqueue(object : CustomCallback<CommentListResponse>() {
                override fun onCustomResponse(
                    call: Call<CommentListResponse>,
                    response: Response<CommentListResponse>
                ) {
                    if (showLoader)
                        loader.hideDialog()
                    else progressBar_CommentLike.visibility = View.GONE
                    if (response.isSuccessful) {
                        if (response.body()?.data != null) {
                            val list: List<CommentListResponseData> = response.body()?.data!!
                            if(isClearList)
                            commentList= listOf()
                            if (list.isNotEmpty()) {
                                isLoading = false
                                if (list.size < Constants.limit) isLoading = true
                                commentList = commentList.plus(list)
                                // The next request continues after this comment's id.
                                lastpid = list[list.size - 1].commentid!!
                                commentAdapter?.setList(commentList)
                            } else {
                                isLoading = true
                                commentAdapter?.setList(commentList)
                            }
                            chechCommentList()
                        } else {
                            isLoading = true
                            chechCommentList()
                        }
                    } else {
                        isLoading=true
                    }
                }

                override fun onCustomFailure(
                    call: Call<CommentListResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    isLoading=true
                    chechCommentList()
                    if (showLoader)
                        loader.hideDialog()
                    else progressBar_CommentLike.visibility = View.GONE
                    if (errorResponse.getStatus() != 401) {
                        SharedPref.message(errorResponse.getMessage().toString())
                    }
                }
            })
        } else {
            isLoading=true
            chechCommentList()
            if (showLoader)
                loader.hideDialog()
            else progressBar_CommentLike.visibility = View.GONE
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
}
