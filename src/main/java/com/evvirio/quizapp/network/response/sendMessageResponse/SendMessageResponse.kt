/*
 * Gson model for a response with status, message and a list under "data" that reuses
 * MessageListResponseData, the same entry type MessageListResponse holds; a missing list stays
 * null.
 */
package com.evvirio.quizapp.network.response.sendMessageResponse

import com.evvirio.quizapp.network.response.messageListResponse.MessageListResponseData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendMessageResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<MessageListResponseData>? = null
}
