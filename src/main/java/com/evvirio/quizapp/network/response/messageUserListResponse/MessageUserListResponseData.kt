/*
 * Gson model for one row of a message user list, joining a user's userid, username and photo with
 * message fields and an unread count. Every field is a nullable String that stays null when its
 * key is missing.
 */
package com.evvirio.quizapp.network.response.messageUserListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageUserListResponseData {

    /**
     * The count is kept as a string, so callers must parse it before doing arithmetic, and a null
     * or non-numeric value makes a plain toInt() throw.
     */
    @SerializedName("unread_count")
    @Expose
    var unreadCount: String? = null

    @SerializedName("chattingid")
    @Expose
    var chattingid: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("sms_file")
    @Expose
    var smsFile: String? = null

    @SerializedName("filetype")
    @Expose
    var filetype: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

}
