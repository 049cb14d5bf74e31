/*
 * Gson model for one add-point result: the user id and points as strings, and the running total as
 * a nullable Int.
 */
package com.evvirio.quizapp.network.response.addPointResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddPointResponseData {
    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("point")
    @Expose
    var point: String? = null

    @SerializedName("totalpoint")
    @Expose
    var totalpoint: Int? = null
}
