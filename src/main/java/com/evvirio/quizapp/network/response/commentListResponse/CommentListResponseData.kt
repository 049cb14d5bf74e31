/*
 * Gson model of one comment entry: comment id, user name, description and photo, all strings read
 * from JSON keys of the same names, each null when absent.
 */
package com.evvirio.quizapp.network.response.commentListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentListResponseData {

    @SerializedName("commentid")
    @Expose
    var commentid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null
}
