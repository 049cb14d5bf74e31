/*
 * Gson model of the reply's data: the version as text, null when absent.
 */
package com.sanzari.naatshareef.network.response.getVersionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VersionResponseData {

    @SerializedName("version")
    @Expose
    var version: String? = null
}
