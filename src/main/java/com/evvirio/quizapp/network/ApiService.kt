/*
 * Declares the Retrofit endpoints of the quiz backend, each returning a Call that the caller must
 * execute or enqueue. Paths are relative and resolve against the base URL of the Retrofit instance
 * that creates this interface. Apart from login, createuser, forgotpass, changepass and
 * getversion, every endpoint sends userid and aouth_token. Form-encoded methods send String
 * fields. Multipart methods send RequestBody parts, and all of them but login also send one
 * MultipartBody.Part file. Paged lists take limit and lastid as strings.
 */
package com.evvirio.quizapp.network

import com.evvirio.quizapp.network.response.addPointResponse.AddPointResponse
import com.evvirio.quizapp.network.response.baseSuccessResponse.BaseSuccessResponse
import com.evvirio.quizapp.network.response.bookMarkListResponse.BookMarkResponse
import com.evvirio.quizapp.network.response.changeForgtPasswordResponse.ChangeForgotPasswordResponse
import com.evvirio.quizapp.network.response.commentListResponse.CommentListResponse
import com.evvirio.quizapp.network.response.deleteBookMark.DeleteBookMarkResponse
import com.evvirio.quizapp.network.response.forgotPasswordResponse.ForgotPasswordResponse
import com.evvirio.quizapp.network.response.getAnswerQuestionResponse.GetAnswerQuestionResponse
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponse
import com.evvirio.quizapp.network.response.getQuestionResponse.GetQuestionResponse
import com.evvirio.quizapp.network.response.likeListResponse.LikeListResponse
import com.evvirio.quizapp.network.response.loginRegistrationResponse.LoginRegistrationResponse
import com.evvirio.quizapp.network.response.logoutResponse.LogoutResponse
import com.evvirio.quizapp.network.response.messageListResponse.MessageListResponse
import com.evvirio.quizapp.network.response.messageUserListResponse.MessageUserListResponse
import com.evvirio.quizapp.network.response.myAnswerResponse.MyAnswerResponse
import com.evvirio.quizapp.network.response.myQuestionResponse.MyQuestionResponse
import com.evvirio.quizapp.network.response.notificationResponse.NotificationResponse
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponse
import com.evvirio.quizapp.network.response.profileResponse.ProfileResponse
import com.evvirio.quizapp.network.response.readNotificationResponse.ReadNotificationResponse
import com.evvirio.quizapp.network.response.saveLevelAnswerResponse.SaveLevelAnswerResponse
import com.evvirio.quizapp.network.response.searchResponse.SearchResponse
import com.evvirio.quizapp.network.response.sendMessageResponse.SendMessageResponse
import com.evvirio.quizapp.network.response.startQuizResponse.StartQuizResponse
import com.evvirio.quizapp.network.response.userlevelcompleteresponse.UserLevelCompleteResponse
import com.sanzari.naatshareef.network.response.getVersionResponse.VersionResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {

    /**
     * Multipart with three text parts and no file; each RequestBody becomes a part named by its
     * annotation and keeps its own media type.
     */
    @Multipart
    @POST("login")
    fun getLoginService(
            @Part("username") username: RequestBody,
            @Part("password") password: RequestBody,
            @Part("fcm_token") fcm_token: RequestBody,
    ): Call<LoginRegistrationResponse>

    @Multipart
    @POST("createuser")
    fun getRegistrationService(
            @Part("username") username: RequestBody,
            @Part("email") email: RequestBody,
            @Part("phone") phone: RequestBody,
            @Part("password") password: RequestBody,
            @Part profile_pic: MultipartBody.Part,
            @Part("country") country: RequestBody,
            @Part("fcm_token") fcm_token: RequestBody,
    ): Call<LoginRegistrationResponse>

    /**
     * Only the email is sent, URL-encoded as a form field, with no credentials.
     */
    @FormUrlEncoded
    @POST("forgotpass")
    fun forgotPasswordService(
            @Field("email") email: String
    ): Call<ForgotPasswordResponse>

    /**
     * Email, otp and new password go together in one form request.
     */
    @FormUrlEncoded
    @POST("changepass")
    fun changeforgotPasswordService(
            @Field("email") email: String,
            @Field("otp") otp: String,
            @Field("password") password: String
    ): Call<ChangeForgotPasswordResponse>

    /**
     * The only GET endpoint and the only one with no parameters at all.
     */
    @GET("getversion")
    fun getVersion(): Call<VersionResponse>

    /**
     * Needs only the user id and token.
     */
    @FormUrlEncoded
    @POST("getcompletelevel")
    fun getUserLevelCompleteService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String
    ): Call<UserLevelCompleteResponse>

    /**
     * point is sent as text, so the caller formats the number itself.
     */
    @FormUrlEncoded
    @POST("addpoint")
    fun getAddPointService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("point") point: String
    ): Call<AddPointResponse>

    /**
     * Sends only credentials and returns GetDefaultResponse.
     */
    @FormUrlEncoded
    @POST("getdefaultdata")
    fun getTypeCategoryService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
    ): Call<GetDefaultResponse>

    /**
     * typeid, categoryid and levelid select the level; restartlevel and savelevelanswer send the
     * same three ids.
     */
    @FormUrlEncoded
    @POST("getlevelquestion")
    fun practiceQuestionService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("typeid") typeid: String,
            @Field("categoryid") categoryid: String,
            @Field("levelid") levelid: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<PracticeQuestionResponse>

    /**
     * Takes the same level ids as getlevelquestion but no paging, and returns StartQuizResponse.
     */
    @FormUrlEncoded
    @POST("restartlevel")
    fun restartQuizService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("typeid") typeid: String,
            @Field("categoryid") categoryid: String,
            @Field("levelid") levelid: String

    ): Call<StartQuizResponse>

    /**
     * Saves one answer per call, identified by qid and aid, with gkstatus and the level ids.
     */
    @FormUrlEncoded
    @POST("savelevelanswer")
    fun saveLevelAnswerService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("typeid") typeid: String,
            @Field("categoryid") categoryid: String,
            @Field("levelid") levelid: String,
            @Field("qid") qid: String,
            @Field("aid") aid: String,
            @Field("gkstatus") gkstatus: String

    ): Call<SaveLevelAnswerResponse>

    /**
     * q_file is a non-null parameter, so every call must supply a file part.
     */
    @Multipart
    @POST("addquestion")
    fun askQuestionService(
            @Part("userid") userid: RequestBody,
            @Part("aouth_token") aouth_token: RequestBody,
            @Part("question") question: RequestBody,
            @Part q_file: MultipartBody.Part,
            @Part("typeid") typeid: RequestBody,
            @Part("categoryid") categoryid: RequestBody,
            @Part("point") point: RequestBody
    ): Call<BaseSuccessResponse>

    /**
     * Paged with limit and lastid, with no filter beyond the user.
     */
    @FormUrlEncoded
    @POST("getquestions")
    fun getQuestionList(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String,
    ): Call<GetQuestionResponse>

    /**
     * Paged list that returns MyAnswerResponse for the given user.
     */
    @FormUrlEncoded
    @POST("myaskanswerquestionlist")
    fun getMyAnswerSerVice(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<MyAnswerResponse>

    /**
     * Fetches the answers for one question id, without paging.
     */
    @FormUrlEncoded
    @POST("getanswers")
    fun getAllAskAnswerService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("qid") qid: String,
    ): Call<GetAnswerQuestionResponse>

    /**
     * a_file is non-null as in addquestion; the answer is tied to its question by qid.
     */
    @Multipart
    @POST("addanswer")
    fun sendAnswerService(
            @Part("userid") userid: RequestBody,
            @Part("aouth_token") aouth_token: RequestBody,
            @Part("answer") answer: RequestBody,
            @Part a_file: MultipartBody.Part,
            @Part("qid") qid: RequestBody
    ): Call<BaseSuccessResponse>

    /**
     * Sends the question id and the answer id together in one form.
     */
    @FormUrlEncoded
    @POST("setrightanswer")
    fun setRightAnswerService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("qid") qid: String,
            @Field("aid") aid: String
    ): Call<BaseSuccessResponse>

    /**
     * Adds by question id, while removebookmark takes a bookmarkid.
     */
    @FormUrlEncoded
    @POST("addbookmark")
    fun addBookMarkService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("qid") qid: String
    ): Call<BaseSuccessResponse>

    /**
     * Returns the whole list in one call, with no limit or lastid.
     */
    @FormUrlEncoded
    @POST("getbookmarks")
    fun getBookMarkService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
    ): Call<BookMarkResponse>

    /**
     * Deletes by bookmarkid, so the caller needs the id from the bookmark list rather than the
     * question id.
     */
    @FormUrlEncoded
    @POST("removebookmark")
    fun deleteBookMarkService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("bookmarkid") bookmarkid: String
    ): Call<DeleteBookMarkResponse>

    /**
     * Likes are keyed by answer id, not question id.
     */
    @FormUrlEncoded
    @POST("addlike")
    fun addLikeService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("aid") aid: String,
    ): Call<BaseSuccessResponse>

    /**
     * Paged list of likes for one answer id.
     */
    @FormUrlEncoded
    @POST("getlikes")
    fun getLikeListService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("aid") aid: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<LikeListResponse>

    /**
     * description holds the comment text; aid names the answer it belongs to.
     */
    @FormUrlEncoded
    @POST("addcomment")
    fun addCommentService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("description") description: String,
            @Field("aid") aid: String,
    ): Call<BaseSuccessResponse>

    /**
     * Paged list of comments for one answer id.
     */
    @FormUrlEncoded
    @POST("getcomments")
    fun getCommentListService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("aid") aid: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<CommentListResponse>

    /**
     * Paged list that returns MyQuestionResponse for the given user.
     */
    @FormUrlEncoded
    @POST("getmyaskquestionlist")
    fun getMyQuestionService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<MyQuestionResponse>

    /**
     * Sends only credentials and returns ProfileResponse.
     */
    @FormUrlEncoded
    @POST("getprofile")
    fun getProfileSerVice(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String
    ): Call<ProfileResponse>

    /**
     * Every part is non-null, so each update sends a value for every field, including profile_pic;
     * the response type is the one login returns.
     */
    @Multipart
    @POST("updateprofile")
    fun updateProfileService(
            @Part("userid") userid: RequestBody,
            @Part("aouth_token") aouth_token: RequestBody,
            @Part("username") username: RequestBody,
            @Part("contact") contact: RequestBody,
            @Part("email") email: RequestBody,
            @Part("country") country: RequestBody,
            @Part("address") address: RequestBody,
            @Part("dob") dob: RequestBody,
            @Part("education") education: RequestBody,
            @Part profile_pic: MultipartBody.Part,
            @Part("knowledge_lang") knowledge_lang: RequestBody,
            @Part("it_lang") it_lang: RequestBody,
            @Part("profile_title") profile_title: RequestBody,
            @Part("profile_desc") profile_desc: RequestBody,
    ): Call<LoginRegistrationResponse>

    /**
     * Sends only the user id and token.
     */
    @FormUrlEncoded
    @POST("logout")
    fun getLogoutService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String
    ): Call<LogoutResponse>

    /**
     * Paged list of notifications.
     */
    @FormUrlEncoded
    @POST("notifications")
    fun getnotificationListService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<NotificationResponse>

    /**
     * The notificationid field uses the same key name that MyFirebaseMessagingService reads from
     * push data.
     */
    @FormUrlEncoded
    @POST("readnotification")
    fun getReadNotificationService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("notificationid") notificationid: String
    ): Call<ReadNotificationResponse>

    /**
     * searchtext is sent alongside the paging fields.
     */
    @FormUrlEncoded
    @POST("searchquestions")
    fun getSearchService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String,
            @Field("searchtext") searchtext: String
    ): Call<SearchResponse>

    /**
     * Returns every chat user in one call, with no paging.
     */
    @FormUrlEncoded
    @POST("getchatusers")
    fun messageUserListService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
    ): Call<MessageUserListResponse>

    /**
     * chat_userid uses the same key name that MyFirebaseMessagingService reads from push data.
     */
    @FormUrlEncoded
    @POST("getmessage")
    fun messageListService(
            @Field("userid") userid: String,
            @Field("aouth_token") aouth_token: String,
            @Field("chat_userid") chat_userid: String,
            @Field("limit") limit: String,
            @Field("lastid") lastid: String
    ): Call<MessageListResponse>

    /**
     * sms_file is non-null, so each message carries a file part; filetype and description are sent
     * as text parts.
     */
    @Multipart
    @POST("sendmessage")
    fun sendMessageService(
            @Part("userid") userid: RequestBody,
            @Part("aouth_token") aouth_token: RequestBody,
            @Part("chat_userid") chat_userid: RequestBody,
            @Part sms_file: MultipartBody.Part,
            @Part("filetype") filetype: RequestBody,
            @Part("description") description: RequestBody,
    ): Call<SendMessageResponse>

}
