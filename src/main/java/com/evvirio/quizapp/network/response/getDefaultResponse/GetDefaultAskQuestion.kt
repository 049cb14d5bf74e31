/*
 * Gson builds one of these for each element of GetDefaultResponse's ask_question array. It maps
 * each SerializedName key to a nullable property and expands ask_answer_users into
 * GetDefaultAskAnswerUser objects; absent keys leave null.
 */
package com.evvirio.quizapp.network.response.getDefaultResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetDefaultAskQuestion {

    @SerializedName("ask_answer_total")
    @Expose
    var askAnswerTotal: String? = null

    @SerializedName("ask_answer_users")
    @Expose
    var askAnswerUsers: List<GetDefaultAskAnswerUser>? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    /**
     * The JSON key stays category_name; the property name can change freely, but editing the
     * annotation string breaks the binding, and the same holds for type_name below.
     */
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
