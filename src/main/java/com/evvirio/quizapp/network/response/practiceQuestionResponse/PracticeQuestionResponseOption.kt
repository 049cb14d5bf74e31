/*
 * Gson model for one answer option of a practice question.
 */
package com.evvirio.quizapp.network.response.practiceQuestionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeQuestionResponseOption {
    @SerializedName("aid")
    @Expose
    var aid: String? = null

    @SerializedName("answer")
    @Expose
    var answer: String? = null

    /**
     * This is a string, not a Boolean, so tests on it must compare against the string form used in
     * the JSON.
     */
    @SerializedName("is_right")
    @Expose
    var isRight: String? = null

    /**
     * This flag has no annotations and starts false, so a parsed option reads as unselected until
     * code sets it.
     */
    var selected :Boolean = false
}
