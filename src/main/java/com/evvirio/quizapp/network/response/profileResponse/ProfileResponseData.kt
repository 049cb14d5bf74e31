/*
 * Holds one profile record as Gson fills it from JSON: each @SerializedName key sets the matching
 * var, and a key absent from the payload leaves its field null. Every field carries @Expose, so a
 * Gson that honors only exposed fields still maps all of them.
 */
package com.evvirio.quizapp.network.response.profileResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileResponseData {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("contact")
    @Expose
    var contact: String? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("dob")
    @Expose
    var dob: String? = null

    @SerializedName("dtoken")
    @Expose
    var dtoken: String? = null

    @SerializedName("education")
    @Expose
    var education: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    /**
     * Snake-case keys such as it_lang map to camel-case names here, so a property can be renamed
     * only while its annotation keeps the JSON key.
     */
    @SerializedName("it_lang")
    @Expose
    var itLang: String? = null

    @SerializedName("knowledge_lang")
    @Expose
    var knowledgeLang: String? = null

    @SerializedName("pass_level")
    @Expose
    var passLevel: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("profile_desc")
    @Expose
    var profileDesc: String? = null

    @SerializedName("profile_title")
    @Expose
    var profileTitle: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * This total and the ones below, including totalpoint, arrive as text, so a caller doing
     * arithmetic must parse them and handle null or non-numeric values.
     */
    @SerializedName("total_answer")
    @Expose
    var totalAnswer: String? = null

    @SerializedName("total_bookmark")
    @Expose
    var totalBookmark: String? = null

    @SerializedName("total_question")
    @Expose
    var totalQuestion: String? = null

    @SerializedName("totalpoint")
    @Expose
    var totalpoint: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null
}
