/*
 * Gson model for one answer inside MyAnswerResponseData.askAns. Most fields are nullable strings
 * bound to JSON keys, while questionId, categoryName and typeName start as empty strings rather
 * than null.
 */
package com.evvirio.quizapp.network.response.myAnswerResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyAnswerAskAnswer {
    @SerializedName("aid")
    @Expose
    var aid: String? = null

    /**
     * This property has no annotations. If Gson is built with
     * excludeFieldsWithoutExposeAnnotation, parsing skips it. Otherwise it binds to a key named
     * exactly questionId.
     */
    var questionId: String = ""

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("answer")
    @Expose
    var answer: String? = null

    /**
     * Both counts are strings and must be parsed before they are compared or summed.
     */
    @SerializedName("total_comments")
    @Expose
    var totalComments: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("top_ans")
    @Expose
    var topAns: String? = null

    @SerializedName("total_likes")
    @Expose
    var totalLikes: String? = null

    @SerializedName("answer_img")
    @Expose
    var answerImg: String? = null

    var categoryName: String = ""
    var typeName: String = ""
}
