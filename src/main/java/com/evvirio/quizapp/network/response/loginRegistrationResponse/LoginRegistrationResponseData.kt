/*
 * Gson model of the user returned after login or registration, all fields strings. The JSON key
 * aouth_token keeps that exact name as its property, and profile_title maps to profileTitle; the
 * rest share their key's name. RegistrationScreen copies every field into SharedPref, and any
 * missing value stays null here.
 */
package com.evvirio.quizapp.network.response.loginRegistrationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginRegistrationResponseData {

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("aouth_token")
    @Expose
    var aouth_token: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("contact")
    @Expose
    var contact: String? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("profile_title")
    @Expose
    var profileTitle: String? = null
}
