/*
 * Gson model for one question in a my-answer response. It joins the question text and image, its
 * category and type, the asking user, and a nested askAns list that Gson fills with
 * MyAnswerAskAnswer objects. Every field is nullable, so a missing key leaves null rather than an
 * empty value.
 */
package com.evvirio.quizapp.network.response.myAnswerResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyAnswerResponseData {

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("question_img")
    @Expose
    var questionImg: String? = null

    /**
     * The annotation string, not the property name, decides which key is read, so category_name
     * lands in categoryname.
     */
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

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("ans_userid")
    @Expose
    var ansUserid: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("point")
    @Expose
    var point: String? = null

    /**
     * This is null when the key is missing, which is not the same as an empty list, so callers
     * must check both cases.
     */
    @SerializedName("ask_ans")
    @Expose
    var askAns: List<MyAnswerAskAnswer>? = null
}
