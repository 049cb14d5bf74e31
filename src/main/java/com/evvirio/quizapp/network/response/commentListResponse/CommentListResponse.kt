/*
 * Gson model for a response with status, message and a list of CommentListResponseData under
 * "data"; a missing list stays null, not empty.
 */
package com.evvirio.quizapp.network.response.commentListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentListResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<CommentListResponseData>? = null
}
