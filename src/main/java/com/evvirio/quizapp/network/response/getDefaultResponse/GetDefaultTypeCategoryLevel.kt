/*
 * Gson fills these three nullable strings from the JSON keys named in SerializedName; the key
 * is_level_pass binds to islevelpass.
 */
package com.evvirio.quizapp.network.response.getDefaultResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetDefaultTypeCategoryLevel {

    @SerializedName("is_level_pass")
    @Expose
    var islevelpass: String? = null

    @SerializedName("level")
    @Expose
    var level: String? = null

    @SerializedName("levelid")
    @Expose
    var levelid: String? = null

}
