/*
 * Holds the identifiers returned for one saved answer, namely answer, question, category, type,
 * level and user, plus a status string, each mapped from JSON by Gson and null when absent.
 */
package com.evvirio.quizapp.network.response.saveLevelAnswerResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveLevelAnswerResponseData {
    @SerializedName("aid")
    @Expose
    var aid: String? = null

    @SerializedName("aouth_token")
    @Expose
    var aouthToken: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    /**
     * gkstatus is kept as raw text, and nothing here limits it to particular values, so callers
     * must check it themselves.
     */
    @SerializedName("gkstatus")
    @Expose
    var gkstatus: String? = null

    @SerializedName("levelid")
    @Expose
    var levelid: String? = null

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null
}
