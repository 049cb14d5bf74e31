/*
 * Gson parses the top-level reply into this class: two lists of records, a message and a status.
 */
package com.evvirio.quizapp.network.response.getDefaultResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetDefaultResponse {

    /**
     * Because appversion and status are declared Int?, a non-numeric JSON value in either field
     * makes Gson fail the whole parse.
     */
    @SerializedName("appversion")
    @Expose
    var appversion: Int? = null

    @SerializedName("ask_question")
    @Expose
    var askQuestion: List<GetDefaultAskQuestion>? = null

    @SerializedName("data")
    @Expose
    var data: List<GetDefaultResponseData>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

}
