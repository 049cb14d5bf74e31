/*
 * Gson model for the mygivenans object of PracticeQuestionResponse. It holds a passed level id, a
 * question id and an answer id as nullable strings.
 */
package com.evvirio.quizapp.network.response.practiceQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeQuestionResponseMyGivenAns {
    @SerializedName("passed_levelid")
    @Expose
    var passedLevelid: String? = null

    @SerializedName("qid")
    @Expose
    var qid: String? = null

    @SerializedName("aid")
    @Expose
    var aid: String? = null
}
