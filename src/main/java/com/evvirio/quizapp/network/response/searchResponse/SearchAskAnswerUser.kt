/*
 * Gson model holding only a photo string from the JSON; null when the key is absent.
 */
package com.evvirio.quizapp.network.response.searchResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchAskAnswerUser {

    @SerializedName("photo")
    @Expose
    var photo: String? = null
}
