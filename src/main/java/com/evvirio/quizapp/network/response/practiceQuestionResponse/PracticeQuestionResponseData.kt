/*
 * Gson model for one practice question. It holds level, category and type ids with their names,
 * and the answer options parsed from question_ans. Every field is nullable and stays null when its
 * key is missing.
 */
package com.evvirio.quizapp.network.response.practiceQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeQuestionResponseData {
    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("question_img")
    @Expose
    var questionImg: String? = null

    @SerializedName("levelid")
    @Expose
    var levelid: String? = null

    @SerializedName("lavelname")
    @Expose
    var lavelname: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("categoryname")
    @Expose
    var categoryname: String? = null

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("typename")
    @Expose
    var typename: String? = null

    /**
     * Each option carries its own isRight value and a selected flag, so correctness is decided per
     * option, not on the question itself.
     */
    @SerializedName("question_ans")
    @Expose
    var questionAns: List<PracticeQuestionResponseOption>? = null

}
