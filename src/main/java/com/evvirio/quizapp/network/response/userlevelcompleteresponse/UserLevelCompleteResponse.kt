/*
 * Gson model for a response with status, message and a list of UserLevelCompleteResponseData under
 * "data"; a missing list stays null, not empty.
 */
package com.evvirio.quizapp.network.response.userlevelcompleteresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLevelCompleteResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<UserLevelCompleteResponseData>? = null
}
