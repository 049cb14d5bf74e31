/*
 * Gson model for a response carrying only a numeric status and a message; either stays null when
 * the JSON omits it.
 */
package com.evvirio.quizapp.network.response.baseSuccessResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseSuccessResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
