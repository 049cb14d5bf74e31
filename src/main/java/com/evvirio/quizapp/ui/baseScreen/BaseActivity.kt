/*
 * Base activity that screens can extend to share one loader dialog, one connection checker and two
 * network calls signed with the user id and token read from SharedPref.
 * getProfileResponseBaseActivity fetches the profile and, only on a successful response with data,
 * stores the body in Constants.userProfileResponse for other code to read. readNotificationService
 * marks a notification as read and reports the outcome through a listener. Both calls check
 * connectivity first and show a please-connect message when offline.
 */
package com.evvirio.quizapp.ui.baseScreen

import androidx.appcompat.app.AppCompatActivity
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.profileResponse.ProfileResponse
import com.evvirio.quizapp.network.response.readNotificationResponse.ReadNotificationResponse
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.NotificationReadResponse
import com.evvirio.quizapp.utils.SharedPref
import retrofit2.Call
import retrofit2.Response

open class BaseActivity : AppCompatActivity() {

    @JvmField var loader: LoaderDialog = LoaderDialog()
    @JvmField var connection = CheckInternetConnection()
    fun getLoader() = loader
    fun getConnection() = connection

    fun getProfileResponseBaseActivity() {
        if (connection.isConnection(this)) {
            // The call is null when clientInstance or apiService is null, and then nothing is sent
            // and nothing is stored.
            val call =
                AppController.clientInstance?.apiService?.getProfileSerVice(
                    SharedPref.getString(SharedPref.userId, "").toString(),
                    SharedPref.getString(SharedPref.token, "").toString()
                )
            call?.enqueue(object : CustomCallback<ProfileResponse>() {
                override fun onCustomResponse(
                    call: Call<ProfileResponse?>,
                    response: Response<ProfileResponse?>
                ) {
                    if (response.isSuccessful) {
                        // The stored profile is replaced only when the body carries data;
                        // otherwise Constants keeps the value it held before.
                        if (response.body()?.data != null) {
                            Constants.userProfileResponse = response.body()!!
                        }
                    }
                }

                // Failures are ignored here, so the previously stored profile stays in place and
                // the caller gets no signal.
                override fun onCustomFailure(
                    call: Call<ProfileResponse?>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                }
            })
        } else {
            // Offline, no request is made and only the message is shown.
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Reports the outcome through readListener: true only for a successful response with non-null data.
     * Every other response, a failure or no connection gives false.
     */
    fun readNotificationService(notificationId: String, readListener: NotificationReadResponse) {
        if (connection.isConnection(this)) {
            val call =
                AppController.clientInstance?.apiService?.getReadNotificationService(
                    SharedPref.getString(SharedPref.userId, "").toString(),
                    SharedPref.getString(SharedPref.token, "").toString(),
                    notificationId
                )
            // When clientInstance or apiService is null, nothing is enqueued and readListener is never
            // called.
            call?.enqueue(object : CustomCallback<ReadNotificationResponse>() {
                override fun onCustomResponse(
                    call: Call<ReadNotificationResponse?>,
                    response: Response<ReadNotificationResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.data != null) {
                            readListener.isReadNotificationSuccess(true)
                        } else {
                            readListener.isReadNotificationSuccess(false)
                        }
                    } else {
                        readListener.isReadNotificationSuccess(false)
                    }
                }

                override fun onCustomFailure(
                    call: Call<ReadNotificationResponse?>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    readListener.isReadNotificationSuccess(false)
                }
            })
        } else {
            // Offline, the listener is called right away during this call, while the other
            // outcomes reach it later from the enqueued callback.
            readListener.isReadNotificationSuccess(false)
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
}
