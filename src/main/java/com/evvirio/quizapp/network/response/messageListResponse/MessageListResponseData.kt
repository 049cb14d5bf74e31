/*
 * Gson model for one entry of a message list: every field is a nullable String bound to the JSON
 * key in its @SerializedName, and it stays null when that key is missing.
 */
package com.evvirio.quizapp.network.response.messageListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageListResponseData {
    @SerializedName("sms_file")
    @Expose
    var smsFile: String? = null

    @SerializedName("filetype")
    @Expose
    var filetype: String? = null

    @SerializedName("chattingid")
    @Expose
    var chattingid: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * The two user IDs and the date are kept as raw strings, and nothing here parses them.
     */
    @SerializedName("r_userid")
    @Expose
    var rUserid: String? = null

    @SerializedName("s_userid")
    @Expose
    var sUserid: String? = null

}
