/*
 * Gson fills these three nullable strings from the JSON keys in SerializedName, and Expose keeps
 * them included when Gson skips unannotated fields.
 */
package com.evvirio.quizapp.network.response.deleteBookMark

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteBookMarkResponseData {

    @SerializedName("aouth_token")
    @Expose
    var aouthToken: String? = null

    @SerializedName("bookmarkid")
    @Expose
    var bookmarkid: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

}
