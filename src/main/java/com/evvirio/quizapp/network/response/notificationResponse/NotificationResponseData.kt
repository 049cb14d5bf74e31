package com.evvirio.quizapp.network.response.notificationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of one notification entry, with every field a string, ids included. The JSON keys
 * chat_userid and is_reade map to chatUserid and isReade, and every other field shares its JSON
 * key's name. Any key missing from the JSON leaves its field null.
 */
class NotificationResponseData {

    @SerializedName("notificationid")
    @Expose
    var notificationid: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("chat_userid")
    @Expose
    var chatUserid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("userphoto")
    @Expose
    var userphoto: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("is_reade")
    @Expose
    var isReade: String? = null
}
