/*
 * Gson model of one country entry, holding only its title string; null when absent.
 */
package com.evvirio.quizapp.network.response.countryResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryResponseData {

    @SerializedName("title")
    @Expose
    var title: String? = null
}
