package com.evvirio.quizapp.network.response.getDefaultResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of one type entry: its typeid, its name and a list of GetDefaultTypeCategory entries
 * under "category"; a missing list stays null.
 */
class GetDefaultResponseData {

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("category")
    @Expose
    var category: List<GetDefaultTypeCategory>? = null
}
