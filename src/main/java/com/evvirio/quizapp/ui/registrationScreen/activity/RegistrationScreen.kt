/*
 * Registers a new account from a form and, on success, saves the returned user fields to
 * SharedPref and opens HomeScreen on a cleared task. The register button runs the field checks in
 * order, then registrationService checks the connection, fetches a push token if none is cached,
 * and callService posts a multipart request. The profile photo comes from the camera or the
 * gallery through selectImage and onActivityResult, which re-save it with saveImage, and imagePath
 * carries that file to callService. Countries are loaded once from country.json in assets and
 * picked through a filterable dialog that sets country.
 */
package com.evvirio.quizapp.ui.registrationScreen.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.countryResponse.CountryResponse
import com.evvirio.quizapp.network.response.countryResponse.CountryResponseData
import com.evvirio.quizapp.network.response.loginRegistrationResponse.LoginRegistrationResponse
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.RecyclerViewClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.wajibaty.study.ui.registrationScreen.adapter.CountryAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_registration_screen.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

/**
 * Creates an account (username, email, phone, password, country, optional photo) and logs the
 * new user in as LoginScreen does.
 */
class RegistrationScreen : AppCompatActivity() {
    /**
     * Every country parsed from country.json; each search starts again from this full list rather
     * than from the previous result.
     */
    var countryList: List<CountryResponseData> = emptyList()
    /**
     * The list the open country dialog's adapter shows and its click handler indexes; reset to
     * countryList on each open and replaced on each keystroke in the search box.
     */
    var countrys: List<CountryResponseData> = emptyList()
    /**
     * Title of the picked country; empty means none picked, which blocks registration.
     */
    var country = ""
    /**
     * These four form values are copied from the fields only after every check passes, and
     * callService reads them from here.
     */
    var username = ""
    var email = ""
    var phone = ""
    var password = ""
    val loader = LoaderDialog()
    var connection = CheckInternetConnection()
    /**
     * Rebuilt on every callService call, from imagePath when a photo was saved or as an empty part
     * otherwise.
     */
    var image_fileToUpload: MultipartBody.Part? = null
    /**
     * Folder under the external storage root where saveImage writes both picked and captured
     * photos.
     */
    private val IMAGE_DIRECTORY = "/QuizzApp/"
    /**
     * Absolute path of the last saved photo; empty (also after a failed save) makes callService
     * send the request without a photo.
     */
    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_screen)

        iv_back.setOnClickListener {
            finish()
        }

        SharedPref.setActivity(this)
        tv_title.text = getString(R.string.str_registration_txt)
        rl_notification.visibility = View.GONE

        btn_register.setOnClickListener {
            // Checks run top to bottom and stop at the first failure, showing its message and
            // focusing that field; username and password are not trimmed, so a value of only
            // spaces passes, while email and phone are trimmed first.
            if (et_rgusername.text.toString().length == 0) {
                SharedPref.message(getString(R.string.str_please_enter_username_txt))
                et_rgusername.requestFocus()
            } else if (et_rgEmail.text.toString().trim().isEmpty()) {
                SharedPref.message(getString(R.string.str_please_enter_email_address_txt))
                et_rgEmail.requestFocus()
            } else if (!isvalidEmail(et_rgEmail.text!!.trim())) {
                SharedPref.message(getString(R.string.str_please_enter_valid_email_address_txt))
                et_rgEmail.requestFocus()
            } else if (et_rgPhone.text.toString().trim().isEmpty()) {
                SharedPref.message(getString(R.string.str_please_enter_mobile_no_txt))
                et_rgPhone.requestFocus()
            } else if (et_rgpassword.text.toString().length == 0) {
                SharedPref.message(getString(R.string.str_please_enter_password_txt))
                et_rgpassword.requestFocus()
            } else if (country == "") {
                SharedPref.message(getString(R.string.str_please_select_country_txt))
            } else {
                // The stored values are the raw field text, without the trim used by the checks
                // above.
                username = et_rgusername.text.toString()
                email = et_rgEmail.text.toString()
                phone = et_rgPhone.text.toString()
                password = et_rgpassword.text.toString()
                registrationService()
            }
        }

        civ_registerProfile.setOnClickListener {
            // Runtime permission checks run only from API 22 up; older devices go straight to the
            // photo chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(
                        this@RegistrationScreen,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@RegistrationScreen,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@RegistrationScreen,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage()
                } else {
                    // Request code 1 is matched in onRequestPermissionsResult, which opens the
                    // chooser only when all three permissions come back granted.
                    ActivityCompat.requestPermissions(
                        this@RegistrationScreen, arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 1
                    )
                }
            } else {
                selectImage()
            }
        }

        // Parsed once per onCreate; the !! throws if the countries value parses as null.
        countryList = Gson().fromJson(loadJSONFromAssets(), CountryResponse::class.java).countries!!

        tv_rgcountry.setOnClickListener {
            countryDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // All three results must be granted in the order requested, e.g. [GRANTED, DENIED,
        // GRANTED] shows the denial message.
        if (requestCode == 1) {
            // an interrupted request delivers empty results
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                selectImage()
            } else {
                SharedPref.message(getString(R.string.permission_denied))
            }
        }
    }

    private fun registrationService() {
        // The loader goes up before the connection check and stays up through any token fetch;
        // only the no-connection branch here and the callbacks in callService hide it.
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            // A cached "null" counts as missing too, since that is the text a string template
            // writes for a null token.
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
        // Both listeners are bound to this activity, so they are removed if it stops before the
        // token task finishes.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this, object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(instanceIdResult: InstanceIdResult) {
                // Stored in SharedPref and in Constants, so the next registrationService call
                // finds it and skips this fetch.
                SharedPref.setString(SharedPref.fcm_token, instanceIdResult.token)
                Constants.fcm_token = instanceIdResult.token
                SharedPref.logMessage("FCMToken", Constants.fcm_token)
                callService()
            }
        }).addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // Without a push token the registration still goes ahead
                callService()
            }
        })
    }

    private fun callService() {
        // No photo picked: an empty "attachment" part, as the other upload screens send.
        if (imagePath != "" && imagePath != "null") {
            val file = File(imagePath)
            val reqFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
            image_fileToUpload = MultipartBody.Part.createFormData("profile_pic", file.name, reqFile)
        } else {
            val attachmentEmpty: RequestBody = RequestBody.create(MediaType.parse("text/plain"), "")
            image_fileToUpload = MultipartBody.Part.createFormData("attachment", "", attachmentEmpty)
        }
        // Parts follow getRegistrationService's parameter order; the !! holds because one branch
        // above always sets the photo part, and call is null only when the application or its
        // apiService is unset, in which case nothing is sent.
        val call: Call<LoginRegistrationResponse>? = AppController.clientInstance?.apiService?.getRegistrationService(
            createPartFromString(username),
            createPartFromString(email),
            createPartFromString(phone),
            createPartFromString(password),
            image_fileToUpload!!,
            createPartFromString(country),
            createPartFromString(Constants.fcm_token)
        )
        // AppController's callback executor posts Retrofit callbacks to the main looper, so these
        // handlers can touch views directly.
        call?.enqueue(object : CustomCallback<LoginRegistrationResponse>() {
            override fun onCustomResponse(
                call: Call<LoginRegistrationResponse>,
                response: Response<LoginRegistrationResponse>
            ) {
                loader.hideDialog()
                // Only a successful response with a non-null data object logs the user in; any
                // other response just closes the loader.
                if (response.isSuccessful && response.body()?.data != null) {
                    // Each value goes through a string template, so a null field is stored as the
                    // text "null", e.g. a null photo is saved as "null".
                    SharedPref.setString(SharedPref.userId, "${response.body()!!.data!!.userid}")
                    SharedPref.setString(SharedPref.userName, "${response.body()!!.data!!.username}")
                    SharedPref.setString(SharedPref.token, "${response.body()!!.data!!.aouth_token}")
                    SharedPref.setString(SharedPref.userEmail, "${response.body()!!.data!!.email}")
                    SharedPref.setString(SharedPref.userContact, "${response.body()!!.data!!.contact}")
                    SharedPref.setString(SharedPref.userCountry, "${response.body()!!.data!!.country}")
                    SharedPref.setString(SharedPref.userPhoto, "${response.body()!!.data!!.photo}")
                    SharedPref.setString(SharedPref.userAboutUs, "${response.body()!!.data!!.profileTitle}")

                    // Closes LoginScreen below as well, so back from HomeScreen leaves the app.
                    finishAffinity()
                    startActivity(Intent(this@RegistrationScreen, HomeScreen::class.java))
                }
            }

            override fun onCustomFailure(
                call: Call<LoginRegistrationResponse>,
                t: Throwable?,
                errorResponse: RestError
            ) {
                loader.hideDialog()
                // A null message is shown as the text "null".
                SharedPref.message(errorResponse.message.toString())
            }
        })
    }

    /**
     * Wraps a plain string as a form part typed by MultipartBody.FORM, used for every text field
     * of the registration request.
     */
    private fun createPartFromString(descriptionString: String): RequestBody {
        return RequestBody.create(MultipartBody.FORM, descriptionString)
    }

    private fun selectImage() {
        // These labels double as the match keys below, so the branch is chosen by the clicked
        // label's text; the cancel label matches neither branch, and the list dialog simply
        // closes.
        val options =
            arrayOf<CharSequence>(
                getString(R.string.str_take_phote_txt),
                getString(R.string.str_choose_from_gallary_txt),
                getString(R.string.str_cancel_choose_image_txt)
            )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.str_add_photo_txt))
        builder.setItems(options, DialogInterface.OnClickListener { dialog, which ->
            if (options[which] == getString(R.string.str_take_phote_txt)) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Skipped when no installed app handles the capture intent; request code 1 is read
                // back in onActivityResult as a camera result.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, 1)
                }
            } else if (options[which] == getString(R.string.str_choose_from_gallary_txt)) {
                val pm = packageManager
                val hasPerm =
                    pm.checkPermission(Manifest.permission.CAMERA, packageName)
                if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                    val pickPhoto = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    // Request code 2 marks a gallery result for onActivityResult.
                    startActivityForResult(pickPhoto, 2)
                }
            }
        })
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK leaves imagePath and the shown photo unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    val contentURI = data.data!!
                    try {
                        // The picked image is decoded and re-saved through saveImage, so imagePath
                        // always names a file this screen wrote rather than the gallery's own
                        // file.
                        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, contentURI)
                        val path = saveImage(bitmap)
                        imagePath = path
                        val options: RequestOptions = RequestOptions.circleCropTransform()
                        Glide.with(this).load(path).apply(options).into(civ_registerProfile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // A failed decode clears imagePath, so registration then goes ahead
                        // without a photo.
                        imagePath = ""
                        SharedPref.message(getString(R.string.str_image_not_saved_txt))
                    }
                }
            } else if (requestCode == 1) {
                // With no output URI set, the camera returns only a small bitmap in the "data"
                // extra, which is saved the same way as a gallery pick.
                val thumbnail = data?.extras!!["data"] as Bitmap
                val path = saveImage(thumbnail)
                imagePath = path
                val options: RequestOptions = RequestOptions.circleCropTransform()
                Glide.with(this).load(path).apply(options).into(civ_registerProfile)
            }
        }
    }

    private fun saveImage(myBitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG setting; the whole encoded image is held in memory
        // before it is written.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val wallpaperDirectory =
            File((Environment.getExternalStorageDirectory()).toString() + IMAGE_DIRECTORY)

        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs()
        }
        try {
            // Named by the current time in milliseconds, e.g. <millis>.jpg, so photos saved in
            // different milliseconds get different names.
            val f = File(
                wallpaperDirectory, ((Calendar.getInstance()
                    .timeInMillis).toString()) + ".jpg"
            )
            f.createNewFile()
            // use closes the stream even when write throws.
            FileOutputStream(f).use { it.write(bytes.toByteArray()) }
            // Asks the media scanner to index the new file so gallery apps can list it; no
            // completion callback is passed.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(f.getPath()),
                arrayOf("image/jpeg"),
                null
            )
            return f.getAbsolutePath()
        } catch (e1: IOException) {
            e1.printStackTrace()
            SharedPref.message(getString(R.string.str_image_not_saved_txt))
        }
        // Empty on failure, which callService reads as no photo.
        return ""
    }

    private fun isvalidEmail(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun loadJSONFromAssets(): String? {
        // Reads the whole asset into one string, and use closes the reader; a missing asset throws
        // from open.
        return applicationContext.assets.open("country.json")
            .bufferedReader().use { it.readText() }
    }

    private fun countryDialog() {
        val dialogs = Dialog(this)
        // Cancelable with back but not by a touch outside, so only back, a pick or the cancel
        // button close it.
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogs.setCancelable(true)
        dialogs.setContentView(R.layout.item_recyclerview_country_row)
        dialogs.setCanceledOnTouchOutside(false)
        val rv_countryList = dialogs.findViewById<View>(R.id.rv_countryList) as RecyclerView
        val et_countrySearch = dialogs.findViewById<View>(R.id.et_countrySearch) as EditText
        val cancel = dialogs.findViewById<View>(R.id.btn_cancle) as Button
        rv_countryList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        dialogs.show()

        cancel.setOnClickListener {
            dialogs.dismiss()
        }
        // onItemClick indexes `countrys`, so it is always the list the adapter shows.
        countrys = countryList
        // The adapter starts with the full list; each search replaces both countrys and the
        // adapter's list together, so a clicked position always points at the row shown.
        val adapter = CountryAdapter(countrys, object : RecyclerViewClickListener {
            override fun onItemClick(position: Int) {
                tv_rgcountry.text = countrys[position].title
                country = countrys[position].title.toString()
                dialogs.dismiss()
            }
        })
        rv_countryList.adapter = adapter

        et_countrySearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val filterList = ArrayList<CountryResponseData>()
                for (i in countryList) {
                    // Case-insensitive substring match over the full list, e.g. typing "an" keeps
                    // "Japan" and "France"; empty text matches every title, so clearing the box
                    // restores the whole list, and title!! throws on an entry without a title.
                    if (i.title!!.lowercase(Locale.getDefault()).contains(s.toString().lowercase(Locale.getDefault()))) {
                        filterList.add(i)
                    }
                }
                countrys = filterList
                adapter.setList(countrys)
            }
        })
    }
}
