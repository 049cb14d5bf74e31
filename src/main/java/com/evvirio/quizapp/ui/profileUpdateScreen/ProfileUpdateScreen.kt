/*
 * An activity that lets the signed-in user edit their profile. It fills the form from values kept
 * through SharedPref, lets the user pick a country from a searchable dialog built from a bundled
 * JSON asset, and lets them replace the photo from the camera or the gallery. A chosen picture
 * goes through onActivityResult into saveImage, which writes a JPEG to external storage and
 * records its path in imagePath. On submit the click handler checks the fields in a fixed order
 * and copies them into the username, email, phone and aboutUs fields. updateProfileService then
 * sends them, with the image, as one multipart Retrofit call. On success the profile the server
 * returns overwrites the stored SharedPref values and the screen closes.
 */
package com.evvirio.quizapp.ui.profileUpdateScreen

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
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.RecyclerViewClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.wajibaty.study.ui.registrationScreen.adapter.CountryAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_profile_update_screen.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class ProfileUpdateScreen : AppCompatActivity() {
    /**
     * Full parsed list from the asset, set once in onCreate; every search in the country dialog
     * filters this list and never changes it.
     */
    var countryList: List<CountryResponseData> = emptyList()
    var countryCodeList: CountryResponse = CountryResponse()
    private var countries: String = ""
    /**
     * Country title sent to the server; it stays empty until a stored value or a dialog pick sets
     * it, and while empty it blocks the submit.
     */
    var country = ""
    /**
     * List the country dialog currently shows. A click position indexes into it, so it must be
     * replaced together with the adapter's list, as the search listener does.
     */
    var countrys: List<CountryResponseData> = emptyList()
    var password = ""
    var username = ""
    var email = ""
    var phone = ""
    var aboutUs = ""
    val loader = LoaderDialog()
    var connection = CheckInternetConnection()
    /**
     * Rebuilt on every submit, either from the saved picture or as an empty placeholder part.
     */
    var image_fileToUpload: MultipartBody.Part? = null
    /**
     * Appended to the external storage root, so the slashes on both ends turn the sum into a
     * directory path such as root + "/QuizzApp/".
     */
    private val IMAGE_DIRECTORY = "/QuizzApp/"
    /**
     * Absolute path of the last picture saved by saveImage. It is empty when no picture was chosen
     * or saving failed, and it decides whether the upload carries a photo.
     */
    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_update_screen)

        iv_back.setOnClickListener {
            finish()
        }

        // Runs before every SharedPref read and message in this screen.
        SharedPref.setActivity(this)
        tv_title.setText(getString(R.string.str_edit_profile_txt))
        rl_notification.visibility = View.GONE

        // Each stored value counts as absent when it is empty or the literal text "null", so a
        // stored "null" is never shown. For the photo, the stored value only gates the load; the
        // image URL itself comes from Constants.userProfileResponse.
        if (SharedPref.getString(SharedPref.userPhoto, "").toString() != "null" && SharedPref.getString(
                SharedPref.userPhoto,
                ""
            ).toString() != ""
        ) {
            Glide.with(this).load(Constants.userProfileResponse?.data?.photo)
                .placeholder(R.drawable.ic_profile_icon)
                .diskCacheStrategy(
                    DiskCacheStrategy.DATA
                ).into(civ_updateprofile)
        }

        if (SharedPref.getString(SharedPref.userName, "").toString() != "null" && SharedPref.getString(
                SharedPref.userName,
                ""
            ).toString() != ""
        ) {
            et_upusername.setText(
                SharedPref.getString(
                    SharedPref.userName,
                    ""
                ).toString()
            )
        }

        if (SharedPref.getString(SharedPref.userContact, "").toString() != "null" && SharedPref.getString(
                SharedPref.userContact,
                ""
            ).toString() != ""
        ) {
            et_upPhone.setText(
                SharedPref.getString(
                    SharedPref.userContact,
                    ""
                ).toString()
            )
        }

        if (SharedPref.getString(SharedPref.userEmail, "").toString() != "null" && SharedPref.getString(
                SharedPref.userEmail,
                ""
            ).toString() != ""
        ) {
            et_upEmail.setText(
                SharedPref.getString(
                    SharedPref.userEmail,
                    ""
                ).toString()
            )
        }

        if (SharedPref.getString(SharedPref.userAboutUs, "").toString() != "null" && SharedPref.getString(
                SharedPref.userAboutUs,
                ""
            ).toString() != ""
        ) {
            et_upAboutUs.setText(
                SharedPref.getString(
                    SharedPref.userAboutUs,
                    ""
                ).toString()
            )
        }

        // Setting the field as well as the label lets a user who never opens the country dialog
        // still pass the country check on submit.
        if (SharedPref.getString(SharedPref.userCountry, "").toString() != "null" &&
            SharedPref.getString(SharedPref.userCountry, "").toString() != ""
        ) {
            country = SharedPref.getString(SharedPref.userCountry, "").toString()
            tv_upcountry.setText(SharedPref.getString(SharedPref.userCountry, "").toString())
        }

        // Checks run in order and the first failing one shows its message and stops. For example,
        // an empty phone with a malformed email shows only the phone message. The request is sent
        // only when every check passes.
        btn_updateProfile.setOnClickListener {
            if (et_upusername.text.toString().length == 0) {
                SharedPref.message(getString(R.string.str_please_enter_username_txt))
                et_upusername.requestFocus()
            } else if (et_upPhone.text.toString().trim().isEmpty()) {
                SharedPref.message(getString(R.string.str_please_enter_mobile_no_txt))
                et_upPhone.requestFocus()
            } else if (et_upEmail.text.toString().trim().isEmpty()) {
                SharedPref.message(getString(R.string.str_please_enter_email_address_txt))
                et_upEmail.requestFocus()
            } else if (!isvalidEmail(et_upEmail.text!!.trim())) {
                SharedPref.message(getString(R.string.str_please_enter_valid_email_address_txt))
                et_upEmail.requestFocus()
            } else if (country == "") {
                SharedPref.message(getString(R.string.str_please_select_country_txt))
            } else if (et_upAboutUs.text.toString().trim().isEmpty()) {
                SharedPref.message(getString(R.string.str_pleasr_enter_about_us_txt))
                et_upAboutUs.requestFocus()
            } else {
                username = et_upusername.getText().toString()
                email = et_upEmail.getText().toString()
                phone = et_upPhone.getText().toString()
                aboutUs = et_upAboutUs.getText().toString()
                updateProfileService()
            }
        }

        civ_updateprofile.setOnClickListener {
            // On API 22 and up, all three permissions must already be granted before the chooser
            // opens. Otherwise they are requested with request code 1, and
            // onRequestPermissionsResult opens the chooser once all of them are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(
                        this@ProfileUpdateScreen,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@ProfileUpdateScreen,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@ProfileUpdateScreen,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage()
                } else {
                    ActivityCompat.requestPermissions(
                        this@ProfileUpdateScreen, arrayOf(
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


        countries = Gson().toJson(loadJSONFromAssets())

        // Parses the asset into CountryResponse; the non-null assertion makes onCreate throw if
        // the JSON has no countries list.
        countryCodeList = Gson().fromJson(loadJSONFromAssets(), CountryResponse::class.java)
        countryList = countryCodeList.countries!!

        tv_upcountry.setOnClickListener {
            countryDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // The indexes follow the order of the permission array requested in onCreate: 0 is
            // camera, 1 is write storage, 2 is read storage. An interrupted request delivers none.
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                selectImage()
            } else {
                // A partial grant, such as camera allowed but storage denied, also ends here and
                // does not open the chooser.
                SharedPref.message(getString(R.string.permission_denied))
            }
        }
    }

    /**
     * Shows the loader first and hides it on the no-connection branch, in the response callback
     * and in the failure callback. Address, date of birth, education, both language fields and the
     * description are sent as empty text, and the about-us text goes in the profile title part.
     */
    private fun updateProfileService() {
        loader.showDialog(this@ProfileUpdateScreen)
        if (connection.isConnection(this@ProfileUpdateScreen)) {
            val userIdPart =
                createPartFromString(SharedPref.getString(SharedPref.userId, "").toString())
            val tokenPart =
                createPartFromString(SharedPref.getString(SharedPref.token, "").toString())
            val usernamePart = createPartFromString(username)
            val contactPart = createPartFromString(phone)
            val emailPart = createPartFromString(email)
            val countryPart = createPartFromString(country)
            val addressPart = createPartFromString("")
            val dobPart = createPartFromString("")
            val educationPart = createPartFromString("")
            val knowledgeLangPart = createPartFromString("")
            val itLangPart = createPartFromString("")
            val profileTitlePart = createPartFromString(aboutUs)
            val profileDescPart = createPartFromString("")
            if (imagePath != "" && imagePath != "null") {
                val file = File(imagePath)
                val reqFile: RequestBody =
                    RequestBody.create(MediaType.parse("image/*"), file)
                image_fileToUpload =
                    MultipartBody.Part.createFormData("profile_pic", file.name, reqFile)
            } else {
                val attachmentEmpty: RequestBody =
                    RequestBody.create(MediaType.parse("text/plain"), "")
                image_fileToUpload =
                    MultipartBody.Part.createFormData("attachment", "", attachmentEmpty)
            }
            val call: Call<LoginRegistrationResponse>? = AppController.clientInstance?.apiService?.updateProfileService(
                userIdPart,
                tokenPart,
                usernamePart,
                contactPart,
                emailPart,
                countryPart,
                addressPart,
                dobPart,
                educationPart,
                image_fileToUpload!!,
                knowledgeLangPart,
                itLangPart,
                profileTitlePart,
                profileDescPart
            )
            call?.enqueue(object : CustomCallback<LoginRegistrationResponse?>() {
                override fun onCustomResponse(
                    call: Call<LoginRegistrationResponse?>,
                    response: Response<LoginRegistrationResponse?>
                ) {
                    loader.hideDialog()
                    // Only a successful response updates anything. Otherwise the loader is hidden
                    // and the form stays open as it was.
                    if (response.isSuccessful) {
                        Constants.editProfile = true
                        // A successful response is expected to carry both a body and data; either
                        // one missing throws here.
                        val loginResponse = response.body()!!.data!!

                        // The server's values replace the stored ones, the token included, so the
                        // next prefill shows what the server saved. Calling toString() on a null
                        // field stores the text "null", which the onCreate checks then skip.
                        SharedPref.setString(SharedPref.userId, loginResponse.userid.toString())
                        SharedPref.setString(
                            SharedPref.userName,
                            loginResponse.username.toString()
                        )
                        SharedPref.setString(
                            SharedPref.token,
                            loginResponse.aouth_token.toString()
                        )
                        SharedPref.setString(
                            SharedPref.userEmail,
                            loginResponse.email.toString()
                        )
                        SharedPref.setString(
                            SharedPref.userContact,
                            loginResponse.contact.toString()
                        )
                        SharedPref.setString(
                            SharedPref.userCountry,
                            loginResponse.country.toString()
                        )
                        SharedPref.setString(
                            SharedPref.userPhoto,
                            loginResponse.photo.toString()
                        )
                        SharedPref.setString(
                            SharedPref.userAboutUs,
                            loginResponse.profileTitle.toString()
                        )

                        // The server's message is shown before the screen closes; the message is
                        // asserted non-null.
                        SharedPref.message(response.body()?.message!!)
                        finish()
                    }
                }

                override fun onCustomFailure(
                    call: Call<LoginRegistrationResponse?>,
                    t: Throwable?,
                    errorResponse: RestError
                ) {
                    loader.hideDialog()
                    SharedPref.message(errorResponse.message.toString())
                }
            })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Every plain value goes to the server as a multipart form text body built here.
     */
    private fun createPartFromString(descriptionString: String): RequestBody {
        return RequestBody.create(MultipartBody.FORM, descriptionString)
    }

    /**
     * Offers camera, gallery or cancel. The picked item is matched by its text against the same
     * string resources, so cancel matches neither branch and only closes the dialog. Camera uses
     * request code 1 and gallery uses 2, which onActivityResult relies on.
     */
    private fun selectImage() {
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
                // The capture intent starts only if some installed app can handle it; otherwise
                // the pick does nothing.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, 1)
                }
            } else if (options[which] == getString(R.string.str_choose_from_gallary_txt)) {
                val pm = packageManager
                // Opening the gallery is gated on the CAMERA permission being granted for this
                // package.
                val hasPerm =
                    pm.checkPermission(Manifest.permission.CAMERA, packageName)
                if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                    val pickPhoto = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    startActivityForResult(pickPhoto, 2)
                }
            }
        })
        builder.show()
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, leaves imagePath and the preview as they
     * were. Both branches save a copy through saveImage, store its path and show it as a circular
     * preview.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    // Decodes the picked image at full size from its content URI before it is
                    // re-saved as a local JPEG.
                    val contentURI = data.data!!
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, contentURI)
                        val path = saveImage(bitmap)
                        imagePath = path
                        val options: RequestOptions = RequestOptions.circleCropTransform()
                        Glide.with(this).load(path).apply(options).into(civ_updateprofile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Clearing the path makes the next submit send the empty attachment part
                        // instead of a stale picture.
                        imagePath = ""
                        SharedPref.message(getString(R.string.str_image_not_saved_txt))
                    }
                }
            } else if (requestCode == 1) {
                // The capture intent is started without an output URI, so the camera app returns
                // only a small bitmap under the "data" extra; the extras are asserted non-null.
                val thumbnail = data?.extras!!["data"] as Bitmap
                val path = saveImage(thumbnail)
                imagePath = path
                val options: RequestOptions = RequestOptions.circleCropTransform()
                Glide.with(this).load(path).apply(options).into(civ_updateprofile)
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to a file
     * named by the current millisecond count plus ".jpg" inside IMAGE_DIRECTORY. The media scanner
     * is told about the file so gallery apps can list it. Returns the absolute path, or an empty
     * string after showing a message if writing fails.
     */
    private fun saveImage(myBitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val wallpaperDirectory =
            File((Environment.getExternalStorageDirectory()).toString() + IMAGE_DIRECTORY)
        // have the object build the directory structure, if needed.

        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs()
        }
        try {
            val f = File(
                wallpaperDirectory, ((Calendar.getInstance()
                    .timeInMillis).toString()) + ".jpg"
            )
            // Returns false rather than failing if a file of that name already exists; the write
            // below then overwrites it.
            f.createNewFile()
            FileOutputStream(f).use { it.write(bytes.toByteArray()) }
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
        return ""
    }

    /**
     * True only when the whole text matches, not just a part of it.
     */
    private fun isvalidEmail(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Reads the whole asset as UTF-8 text. A missing asset throws IOException, which onCreate does
     * not catch.
     */
    private fun loadJSONFromAssets(): String? {
        return applicationContext.assets.open("country.json")
            .bufferedReader().use { it.readText() }
    }

    /**
     * Builds a new dialog on every open. Back dismisses it, but touches outside do not. countrys
     * is reset to the full list, so a filter from an earlier open does not carry over.
     */
    private fun countryDialog() {
        val dialogs = Dialog(this)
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
        countrys = countryList
        // The click handler reads countrys at click time, so a position from the filtered list
        // picks the matching filtered entry.
        val adapter = CountryAdapter(countrys, object : RecyclerViewClickListener {
            override fun onItemClick(position: Int) {
                tv_upcountry.text = countrys[position].title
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

            // Case-insensitive substring match in the default locale; for example, "ind" keeps
            // "India" and "Indonesia". Every title contains the empty string, so clearing the
            // search restores the full list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val filterList = ArrayList<CountryResponseData>()
                for (i in countryList) {
                    // Any country whose title is null makes the search throw here.
                    val name = i.title!!
                    if (name.lowercase(Locale.getDefault()).contains(s.toString().lowercase(Locale.getDefault()))) {
                        filterList.add(i)
                    }
                }
                this@ProfileUpdateScreen.countrys = filterList
                adapter.setList(this@ProfileUpdateScreen.countrys)

                if (s == "") {
                    this@ProfileUpdateScreen.countrys = countryList
                    adapter.setList(this@ProfileUpdateScreen.countrys)
                }

            }

        })
    }
}
