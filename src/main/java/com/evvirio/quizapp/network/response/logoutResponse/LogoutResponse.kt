/*
 * Gson model for a response carrying only a numeric status and a message; either stays null when
 * absent.
 */
package com.evvirio.quizapp.network.response.logoutResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogoutResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
