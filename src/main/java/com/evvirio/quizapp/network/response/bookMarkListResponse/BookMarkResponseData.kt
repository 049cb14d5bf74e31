/*
 * Gson model for one bookmark entry, holding the bookmark's id and date, the question's text and
 * image, its category and type names and ids, plus the user fields. Every field is a nullable
 * String that stays null when its key is absent. @Expose only matters if Gson is built to exclude
 * fields that lack it.
 */
package com.evvirio.quizapp.network.response.bookMarkListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookMarkResponseData {
    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    /**
     * Here point is a String, while totalpoint in the add-point model is an Int.
     */
    @SerializedName("point")
    @Expose
    var point: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("question_img")
    @Expose
    var questionImg: String? = null

    @SerializedName("bookmarkid")
    @Expose
    var bookmarkid: String? = null

    @SerializedName("ans_userid")
    @Expose
    var ansUserid: String? = null

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("type_name")
    @Expose
    var typeName: String? = null

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("category_name")
    @Expose
    var categoryName: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

}
