/*
 * Gson envelope for a practice question reply: a status and message, a list of questions, and a
 * mygivenans object.
 */
package com.evvirio.quizapp.network.response.practiceQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeQuestionResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<PracticeQuestionResponseData>? = null

    @SerializedName("mygivenans")
    @Expose
    var mygivenans: PracticeQuestionResponseMyGivenAns? = null
}
