/*
 * Gson model holding only the email string read from the "data" object; null when absent.
 */
package com.evvirio.quizapp.network.response.changeForgtPasswordResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeForgotPasswordResponseData {

    @SerializedName("email")
    @Expose
    var email: String? = null
}
