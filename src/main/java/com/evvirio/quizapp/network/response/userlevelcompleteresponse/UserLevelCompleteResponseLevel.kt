/*
 * Pairs a level value with its levelid, both nullable strings that Gson fills from matching JSON
 * keys.
 */
package com.evvirio.quizapp.network.response.userlevelcompleteresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLevelCompleteResponseLevel {
    @SerializedName("level")
    @Expose
    var level: String? = null

    @SerializedName("levelid")
    @Expose
    var levelid: String? = null
}
