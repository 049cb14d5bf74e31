/*
 * Gson builds one of these for each element of the ask_answer_users array in
 * GetAnswerQuestionResponseData, copying each named JSON key into a nullable string; omitted keys
 * stay null.
 */
package com.evvirio.quizapp.network.response.getAnswerQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAnswerUser {

    @SerializedName("aid")
    @Expose
    var aid: String? = null

    @SerializedName("answer")
    @Expose
    var answer: String? = null

    @SerializedName("answer_img")
    @Expose
    var answerImg: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("top_ans")
    @Expose
    var topAns: String? = null

    /**
     * The counts are stored as String, so parse them before doing arithmetic, and expect null when
     * the key is missing.
     */
    @SerializedName("total_comments")
    @Expose
    var totalComments: String? = null

    @SerializedName("total_likes")
    @Expose
    var totalLikes: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

}
