/*
 * Lets a user finish a forgotten-password reset by entering the OTP sent to the email passed in
 * the starting intent, a new password and its confirmation. onCreate reads the email and wires
 * three buttons: back closes the screen, resend calls forgotPasswordResponse to request a new OTP,
 * and submit validates the fields, stores otp and password in the activity's fields and then calls
 * chanegforgotPasswordResponse. Both request methods share one LoaderDialog and one connectivity
 * check, show the loader first and hide it in each callback or in the offline branch.
 */
package com.evvirio.quizapp.ui.forgotPasswordScreen.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.changeForgtPasswordResponse.ChangeForgotPasswordResponse
import com.evvirio.quizapp.network.response.forgotPasswordResponse.ForgotPasswordResponse
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.SharedPref
import retrofit2.Call
import retrofit2.Response

class ChangeForgotPasswordScreen : AppCompatActivity() {

    /**
     * Filled by the submit handler just before chanegforgotPasswordResponse, which reads these
     * fields rather than taking parameters.
     */
    var otp = ""
    var password = ""
    var email = ""
    var loader = LoaderDialog()
    var connection = CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_forgot_password_screen)
        // If the intent has no extras, the safe call yields null and toString() turns it into the
        // text "null", which is then used as the email in both requests.
        email = intent.extras?.getString(Constants.EMAIL, "").toString()

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.str_change_forgot_password_txt)

        // Runs before any listener can fire, so every SharedPref.message call on this screen comes
        // after this registration.
        SharedPref.setActivity(this@ChangeForgotPasswordScreen)

        // Resend asks the server for a fresh OTP for the same email and leaves the typed fields
        // untouched.
        findViewById<AppCompatButton>(R.id.btn_cfpResend).setOnClickListener {
            forgotPasswordResponse()
        }


        findViewById<AppCompatButton>(R.id.btn_cfpPassword).setOnClickListener(View.OnClickListener {
            // Checks run in order (OTP empty, password empty, confirmation empty, mismatch) and
            // the first failure shows its message, focuses that field and stops; for example OTP
            // "1234", password "abc", confirmation "abd" reaches the mismatch branch. Lengths and
            // comparison use the raw text, so spaces count.
            if (findViewById<AppCompatEditText>(R.id.et_cfpopt).text.toString().length == 0) {
                SharedPref.message(getString(R.string.str_enter_otp_txt))
                findViewById<AppCompatEditText>(R.id.et_cfpopt).requestFocus()
            } else if (findViewById<AppCompatEditText>(R.id.et_cfppassword).text.toString().length == 0) {
                SharedPref.message(getString(R.string.str_please_enter_password_txt))
                findViewById<AppCompatEditText>(R.id.et_cfppassword).requestFocus()
            } else if (findViewById<AppCompatEditText>(R.id.et_cfpconfirmPassword).text.toString().length == 0) {
                SharedPref.message(getString(R.string.str_please_enter_confirm_password_txt))
                findViewById<AppCompatEditText>(R.id.et_cfpconfirmPassword).requestFocus()
            } else if (findViewById<AppCompatEditText>(R.id.et_cfpconfirmPassword).text.toString() != findViewById<AppCompatEditText>(
                    R.id.et_cfppassword
                ).text.toString()
            ) {
                SharedPref.message(getString(R.string.str_password_and_confirm_password_same_txt))
                findViewById<AppCompatEditText>(R.id.et_cfpconfirmPassword).requestFocus()
            } else {
                otp = findViewById<AppCompatEditText>(R.id.et_cfpopt).text.toString()
                password = findViewById<AppCompatEditText>(R.id.et_cfppassword).text.toString()
                chanegforgotPasswordResponse()
            }
        })
    }

    fun forgotPasswordResponse() {
        // Shown before the connectivity check so that the offline branch and each callback can
        // close it.
        loader.showDialog(this)
        if (connection.isConnection(this@ChangeForgotPasswordScreen)) {
            //check Network state
            val call = AppController.clientInstance?.apiService?.forgotPasswordService(email)
            call?.enqueue(object : CustomCallback<ForgotPasswordResponse>(){
                override fun onCustomResponse(
                    call: Call<ForgotPasswordResponse>,
                    response: Response<ForgotPasswordResponse>
                ) {
                    loader.hideDialog()
                    if (response.isSuccessful) {
                        // A successful response whose body or data is null closes the loader but
                        // shows no message.
                        if (response.body()?.data != null) {
                            SharedPref.message(getString(R.string.str_otp_send_to_email_txt))
                        }
                    }
                }

                override fun onCustomFailure(
                    call: Call<ForgotPasswordResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    loader.hideDialog()
                    // Failures with status 401 close the loader without a message; any other
                    // status shows the error's message text.
                    if (errorResponse.status!=401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }

            })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    fun chanegforgotPasswordResponse() {
        loader.showDialog(this)
        if (connection.isConnection(this@ChangeForgotPasswordScreen)) {
            //check Network state
            // Sends the email from the intent with the OTP and new password; the confirmation
            // field is only compared locally.
            val call = AppController.clientInstance?.apiService?.changeforgotPasswordService(email, otp, password)
            call?.enqueue(object : CustomCallback<ChangeForgotPasswordResponse>(){
                override fun onCustomResponse(
                    call: Call<ChangeForgotPasswordResponse>,
                    response: Response<ChangeForgotPasswordResponse>
                ) {
                    loader.hideDialog()
                    if (response.isSuccessful) {
                        // Only a successful response with non-null data shows the server's message
                        // and finishes the screen; otherwise the user stays here with the fields
                        // as typed.
                        if (response.body()?.data != null) {
                            SharedPref.message(response.body()?.message.toString())
                            finish()
                        }
                    }
                }

                override fun onCustomFailure(
                    call: Call<ChangeForgotPasswordResponse>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    loader.hideDialog()
                    if (errorResponse.status!=401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }

            })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
}
