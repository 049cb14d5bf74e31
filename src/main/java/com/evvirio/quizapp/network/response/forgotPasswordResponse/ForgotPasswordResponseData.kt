/*
 * Gson model holding only the email string from the "data" object; null when absent.
 */
package com.evvirio.quizapp.network.response.forgotPasswordResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPasswordResponseData {

    @SerializedName("email")
    @Expose
    var email: String? = null
}
