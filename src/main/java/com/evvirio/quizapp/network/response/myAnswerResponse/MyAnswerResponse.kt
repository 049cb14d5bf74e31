/*
 * Gson model for a response with status, message and a list of MyAnswerResponseData under "data";
 * a missing list stays null, not empty.
 */
package com.evvirio.quizapp.network.response.myAnswerResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyAnswerResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<MyAnswerResponseData>? = null
}
