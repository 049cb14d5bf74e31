/*
 * Gson model for a response with status, message and one StartQuizResponseData object under
 * "data"; fields the JSON omits stay null.
 */
package com.evvirio.quizapp.network.response.startQuizResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StartQuizResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: StartQuizResponseData? = null
}
