/*
 * Gson fills one question record from JSON by binding each SerializedName key to a nullable
 * property, and turns the nested ask_answer_users array into GetAnswerUser objects. Keys the
 * payload omits stay null, so readers must null-check every field.
 */
package com.evvirio.quizapp.network.response.getAnswerQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAnswerQuestionResponseData {

    @SerializedName("ask_answer")
    @Expose
    var askAnswer: String? = null

    /**
     * Each element uses GetAnswerUser's own key mapping; a missing key gives null here, while an
     * empty JSON array gives an empty list.
     */
    @SerializedName("ask_answer_users")
    @Expose
    var askAnswerUsers: List<GetAnswerUser>? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("question_img")
    @Expose
    var questionImg: String? = null

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

}
