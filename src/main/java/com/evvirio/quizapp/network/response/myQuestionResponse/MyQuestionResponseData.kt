/*
 * Gson model for one question the user asked. It carries the question text and image, category and
 * type names with their ids, a date, a point value and an answer count. Every field is a nullable
 * String that stays null when its key is missing.
 */
package com.evvirio.quizapp.network.response.myQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyQuestionResponseData {

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("question_img")
    @Expose
    var questionImg: String? = null

    @SerializedName("category_name")
    @Expose
    var categoryname: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("type_name")
    @Expose
    var typename: String? = null

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("point")
    @Expose
    var point: String? = null

    /**
     * The count is a string, so it must be parsed before any numeric comparison.
     */
    @SerializedName("total_answer")
    @Expose
    var totalAnswer: String? = null
}
