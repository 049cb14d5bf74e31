/*
 * Gson model of a version-check reply: status, message, and the data object holding the version.
 */
package com.sanzari.naatshareef.network.response.getVersionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VersionResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: VersionResponseData? = null
}
