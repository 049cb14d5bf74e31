/*
 * Carries the aouth_token, notificationid and userid values as nullable strings that Gson maps
 * from JSON, leaving null for any missing key.
 */
package com.evvirio.quizapp.network.response.readNotificationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReadNotificationResponseData {
    @SerializedName("aouth_token")
    @Expose
    var aouthToken: String? = null

    @SerializedName("notificationid")
    @Expose
    var notificationid: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null
}
