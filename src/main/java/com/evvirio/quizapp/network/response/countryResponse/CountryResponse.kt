/*
 * Gson wrapper for the country list; it stays null when the JSON has no "countries" key.
 */
package com.evvirio.quizapp.network.response.countryResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryResponse {
    @Expose
    @SerializedName("countries")
    var countries: List<CountryResponseData>? = null
}
