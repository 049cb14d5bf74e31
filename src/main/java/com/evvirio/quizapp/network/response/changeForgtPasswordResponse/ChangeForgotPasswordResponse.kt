/*
 * Gson model for a response with status, message and one ChangeForgotPasswordResponseData object
 * under "data"; any field missing from the JSON stays null.
 */
package com.evvirio.quizapp.network.response.changeForgtPasswordResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeForgotPasswordResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: ChangeForgotPasswordResponseData? = null
}
