/*
 * Describes one search hit as Gson maps it from JSON: the question text and image, its category
 * and type, the posting user, and a nested list that Gson parses into SearchAskAnswerUser items.
 */
package com.evvirio.quizapp.network.response.searchResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchResponseData {
    @SerializedName("ask_answer_total")
    @Expose
    var askAnswerTotal: String? = null

    /**
     * Null when the key is missing and possibly empty when present. askAnswerTotal is a separate
     * string, so nothing here keeps it equal to this list's size.
     */
    @SerializedName("ask_answer_users")
    @Expose
    var askAnswerUsers: List<SearchAskAnswerUser>? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("category_name")
    @Expose
    var categoryname: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("point")
    @Expose
    var point: String? = null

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

    @SerializedName("type_name")
    @Expose
    var typename: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null
}
