/*
 * Collects an email address, checks it on the device, and asks the server to send a reset code
 * before opening the screen where the password is changed. A button click rejects empty and then
 * malformed input, stores the trimmed address in the email field, and calls
 * forgotPasswordResponse. That method shows the loader, checks connectivity and enqueues the
 * request. Each path through it hides the loader again, and only a successful response with
 * non-null data passes the address on as an extra and closes this screen.
 */
package com.evvirio.quizapp.ui.forgotPasswordScreen.activity

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.forgotPasswordResponse.ForgotPasswordResponse
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.SharedPref
import retrofit2.Call
import retrofit2.Response

class ForgotPasswordScreen : AppCompatActivity() {
    var loader = LoaderDialog()
    /**
     * Assigned only after validation passes; forgotPasswordResponse reads it for both the request
     * and the extra handed to the next screen, so it must be set before that call.
     */
    var email=""
    var connection=CheckInternetConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password_screen)
        SharedPref.setActivity(this)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.str_forgot_password_txt)

        findViewById<AppCompatButton>(R.id.btn_forgotPassword).setOnClickListener {

         // The empty check runs first on trimmed text, so input of only spaces gets the "enter
         // email" message rather than the "valid email" one.
         if (findViewById<AppCompatEditText>(R.id.et_fpemail).text.toString()
                    .trim()
                    .isEmpty())
            {
                SharedPref.message(getString(R.string.str_please_enter_email_address_txt))
                findViewById<AppCompatEditText>(R.id.et_fpemail).requestFocus()
            }

            else if (!isvalidEmail(findViewById<AppCompatEditText>(R.id.et_fpemail).text!!.trim()))
            {
                // Reached when the trimmed text is non-empty but fails Patterns.EMAIL_ADDRESS, for
                // example "user@" with no domain.
                SharedPref.message(getString(R.string.str_please_enter_valid_email_address_txt))
                findViewById<AppCompatEditText>(R.id.et_fpemail).requestFocus()
            }
            else
            {
                email=findViewById<AppCompatEditText>(R.id.et_fpemail).text.toString().trim()
                forgotPasswordResponse()
            }
        }
    }

    fun forgotPasswordResponse()
    {
        // The loader opens before the connectivity check, so the offline branch below has to close
        // it as well.
        loader.showDialog(this)
        if (connection.isConnection(this)) {

            AppController.getClientInstance()?.getApiService()?.forgotPasswordService(email)
                ?.enqueue(object : CustomCallback<ForgotPasswordResponse>() {
                    override fun onCustomResponse(
                        call: Call<ForgotPasswordResponse>,
                        response: Response<ForgotPasswordResponse>
                    ) {
                        loader.hideDialog()
                        // A successful status whose data is null only closes the loader; no
                        // message is shown and the user stays on this screen.
                        if (response.isSuccessful) {
                            if (response.body()?.data != null) {
                                SharedPref.message(getString(R.string.str_otp_send_to_email_txt))

                                val intent = Intent(
                                    this@ForgotPasswordScreen,
                                    ChangeForgotPasswordScreen::class.java
                                )
                                intent.putExtras(bundleOf(Constants.EMAIL to email))
                                startActivity(intent)
                                // Finishing removes this screen from the back stack, so going back
                                // from the change-password screen does not return here.
                                finish()
                            }
                        }

                    }

                    override fun onCustomFailure(
                        call: Call<ForgotPasswordResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        // 401 responses are not shown to the user
                        if (errorResponse.status != 401) {
                            // Every status other than 401 is shown to the user as the RestError's
                            // message.
                            SharedPref.message(errorResponse.message.toString())
                        }
                    }
                })
        } else {
            // Without this, the loader shown at the start of the method would stay open when there
            // is no connection.
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }

    }

    private fun isvalidEmail(email: CharSequence): Boolean {
        // matches requires the whole sequence to fit the pattern, so an address followed by extra
        // text fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
