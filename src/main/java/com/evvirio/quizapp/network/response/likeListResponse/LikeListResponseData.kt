/*
 * Gson maps each JSON key named in SerializedName onto a nullable string property, one object per
 * record; any key the payload omits leaves that property null.
 */
package com.evvirio.quizapp.network.response.likeListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LikeListResponseData {

    @SerializedName("aid")
    @Expose
    var aid: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    /**
     * This is kept as the raw String, not a Boolean.
     */
    @SerializedName("is_like_add")
    @Expose
    var isLikeAdd: String? = null

    @SerializedName("likeid")
    @Expose
    var likeid: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

}
