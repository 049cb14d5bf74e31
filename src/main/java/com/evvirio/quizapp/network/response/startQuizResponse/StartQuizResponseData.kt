/*
 * Groups aouth_token with the user, category, type and level ids as nullable strings that Gson
 * maps from JSON keys. Absent keys stay null.
 */
package com.evvirio.quizapp.network.response.startQuizResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StartQuizResponseData {
    @SerializedName("aouth_token")
    @Expose
    var aouthToken: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("levelid")
    @Expose
    var levelid: String? = null

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null
}
