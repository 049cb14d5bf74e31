/*
 * Gson model of one entry: typeid and typename, categoryid and its name under "cname", and a list
 * of UserLevelCompleteResponseLevel entries under the singular key "level"; missing values stay
 * null.
 */
package com.evvirio.quizapp.network.response.userlevelcompleteresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLevelCompleteResponseData {

    @SerializedName("typeid")
    @Expose
    var typeid: String? = null

    @SerializedName("typename")
    @Expose
    var typename: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("cname")
    @Expose
    var cname: String? = null

    @SerializedName("level")
    @Expose
    var level: List<UserLevelCompleteResponseLevel>? = null
}
