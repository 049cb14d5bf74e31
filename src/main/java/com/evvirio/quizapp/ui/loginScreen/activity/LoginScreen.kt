/*
 * Login screen: the button checks both text fields, then a connectivity check and, if needed,
 * fetching a push token lead to a multipart login request. A successful reply is copied field by
 * field into SharedPref before HomeScreen opens and this screen closes. The "remember me" checkbox
 * saves or clears the trimmed credentials in SharedPref, and onCreate uses them to refill the
 * fields. The username and password fields carry the typed values across the asynchronous token
 * step into the request.
 */
package com.evvirio.quizapp.ui.loginScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.loginRegistrationResponse.LoginRegistrationResponse
import com.evvirio.quizapp.ui.forgotPasswordScreen.activity.ForgotPasswordScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.registrationScreen.activity.RegistrationScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import kotlinx.android.synthetic.main.activity_login_screen.*
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class LoginScreen : AppCompatActivity() {
    /**
     * Shown at the start of loginService; the offline branch, the response callback and the
     * failure callback each hide it again.
     */
    var loader: LoaderDialog = LoaderDialog()
    var connection: CheckInternetConnection = CheckInternetConnection()
    /**
     * Filled only when the button is pressed, so callService sends the text as it was at that
     * moment, even if it runs later after the token callback.
     */
    var username = ""
    var password = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_screen)
        SharedPref.setActivity(this)

        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The check is on raw length, so a value made only of spaces passes here.
                if (et_lgusername.text.toString().length == 0) {
                    SharedPref.message(getString(R.string.str_please_enter_username_txt))
                    et_lgusername.requestFocus()
                } else if (et_lgpassword.text.toString().length == 0) {
                    SharedPref.message(getString(R.string.str_please_enter_password_txt))
                    et_lgpassword.requestFocus()
                } else {
                    username = et_lgusername.text.toString()
                    password = et_lgpassword.text.toString()
                    loginService()
                }
            }


        })
        tv_lgforgotPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginScreen, ForgotPasswordScreen::class.java))
            }

        })
        tv_lgRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginScreen, RegistrationScreen::class.java))
            }

        })
        /*Remember Me*/
        if ((SharedPref.getString(SharedPref.REMEMBAERMEUSERNAME, "") != "") &&
                (SharedPref.getString(SharedPref.REMEMBAERMEPASSWORD, "") != "")
        ) {
            // Fields are restored only when both saved values are non-empty; a single stored value
            // is ignored and the box stays unchecked.
            et_lgusername.setText(SharedPref.getString(SharedPref.REMEMBAERMEUSERNAME, ""))
            et_lgpassword.setText(SharedPref.getString(SharedPref.REMEMBAERMEPASSWORD, ""))
            chk_lgrememberMe.setChecked(true)
        } else {
            chk_lgrememberMe.setChecked(false)
        }
        // The click listener runs after the checkbox toggles, so setRememberData sees the new
        // checked state.
        chk_lgrememberMe.setOnClickListener(View.OnClickListener {
            setRememberData()
        })
    }

    private fun setRememberData() {
        // The trim drops leading and trailing characters up to and including space, so "  bob\t"
        // is stored as "bob". If either field is blank, nothing is saved and nothing is cleared.
        if (et_lgusername.text.toString().trim { it <= ' ' }.length > 0 && et_lgpassword.text.toString().trim { it <= ' ' }.length > 0) {
            if (chk_lgrememberMe.isChecked) {
                SharedPref.setString(SharedPref.REMEMBAERMEUSERNAME, et_lgusername.text.toString().trim { it <= ' ' })
                SharedPref.setString(SharedPref.REMEMBAERMEPASSWORD, et_lgpassword.text.toString().trim { it <= ' ' })

            } else {
                // Empty strings here make the onCreate check treat the credentials as not saved.
                SharedPref.setString(SharedPref.REMEMBAERMEUSERNAME, "")
                SharedPref.setString(SharedPref.REMEMBAERMEPASSWORD, "")


            }
        }
    }

    private fun loginService() {
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            // An empty token and the literal text "null" both count as missing, and either case
            // sends the flow through registerFCMtoken.
            if (Constants.fcm_token == "" || Constants.fcm_token == "null") {
                registerFCMtoken()
            } else {
                callService()
            }
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }


    private fun registerFCMtoken() {
        // Both listeners are tied to this activity, so Play Services drops them if the activity
        // stops before the task completes.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this, object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(instanceIdResult: InstanceIdResult) {
                // The token is saved in SharedPref and also cached in Constants, which the check
                // in loginService reads.
                SharedPref.setString(SharedPref.fcm_token, instanceIdResult.token)
                Constants.fcm_token = instanceIdResult.token
                SharedPref.logMessage("FCMToken", Constants.fcm_token)
                callService()
            }
        }).addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // Without a push token the login still goes ahead
                callService()
            }
        })
    }

    private fun createPartFromString(descriptionString: String): RequestBody {
        // Each value becomes a plain form part whose media type is multipart/form-data.
        return RequestBody.create(MultipartBody.FORM, descriptionString)
    }

    private fun callService() {
        val usr_username: RequestBody = createPartFromString(username)
        val usr_pass: RequestBody = createPartFromString(password)
        // After a failed token fetch this still holds whatever Constants.fcm_token held before, so
        // an empty or "null" token can be sent.
        val usr_fcmTocken: RequestBody = createPartFromString(Constants.fcm_token)
        var call: Call<LoginRegistrationResponse>? = null

        // Safe calls mean that if the client or its service is null, no call is made and neither
        // callback runs.
        call = AppController.clientInstance?.apiService?.getLoginService(usr_username, usr_pass, usr_fcmTocken)
        call?.enqueue(object : CustomCallback<LoginRegistrationResponse>() {
            override fun onCustomResponse(
                    call: Call<LoginRegistrationResponse>,
                    response: Response<LoginRegistrationResponse>
            ) {
                loader.hideDialog()
                // Both a successful status and a non-null data object are required before any
                // profile value is stored.
                if (response.isSuccessful && response.body()?.data != null) {
                    // String templates turn a null field into the text "null", so these keys
                    // always get a non-null string.
                    SharedPref.setString(SharedPref.userId, "${response.body()!!.data!!.userid}")
                    SharedPref.setString(SharedPref.userName, "${response.body()!!.data!!.username}")
                    SharedPref.setString(SharedPref.token, "${response.body()!!.data!!.aouth_token}")
                    SharedPref.setString(SharedPref.userEmail, "${response.body()!!.data!!.email}")
                    SharedPref.setString(SharedPref.userContact, "${response.body()!!.data!!.contact}")
                    SharedPref.setString(SharedPref.userCountry, "${response.body()!!.data!!.country}")
                    SharedPref.setString(SharedPref.userPhoto, "${response.body()!!.data!!.photo}")
                    SharedPref.setString(SharedPref.userAboutUs, "${response.body()!!.data!!.profileTitle}")
                    /*Shared Pref management*/
                    setRememberData()

                    // This runs after the profile is saved and setRememberData has run. Finishing
                    // first keeps the login screen out of the back stack behind HomeScreen.
                    finish()
                    startActivity(Intent(this@LoginScreen, HomeScreen::class.java))
                }

            }

            // The failure message comes from RestError. If that message is null, toString() shows
            // the text "null".
            override fun onCustomFailure(call: Call<LoginRegistrationResponse>, t: Throwable?, errorResponse: RestError) {
                loader.hideDialog()
                SharedPref.message(errorResponse.message.toString())
            }
        })

    }


}
