package com.evvirio.quizapp.network.response.getDefaultResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of one category inside a type: typeid, categoryid, the name under "cname", an icon
 * string and a list of GetDefaultTypeCategoryLevel entries under "levels"; missing values stay
 * null.
 */
class GetDefaultTypeCategory {

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("cname")
    @Expose
    var cname: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("levels")
    @Expose
    var levels: List<GetDefaultTypeCategoryLevel>? = null
}
