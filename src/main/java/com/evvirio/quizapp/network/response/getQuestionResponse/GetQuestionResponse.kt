/*
 * Gson model for a response with status, message and a list under "data" that reuses
 * GetDefaultAskQuestion from the getDefaultResponse package; a missing list stays null.
 */
package com.evvirio.quizapp.network.response.getQuestionResponse

import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultAskQuestion
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetQuestionResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<GetDefaultAskQuestion>? = null
}
