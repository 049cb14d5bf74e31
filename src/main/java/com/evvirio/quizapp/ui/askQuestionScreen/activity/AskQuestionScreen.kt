/*
 * Lets the user post a question made of text, a picture, or both, and pay for it with points. The
 * ask button checks that something was entered, compares the profile's total points with the
 * question cost, and then either uploads at once or plays a rewarded video whose reward first adds
 * points and then uploads. Taking or picking a picture saves it as a JPEG on external storage and
 * keeps its path in imagePath, which the upload later reads. The loader dialog is shown and hidden
 * across these callbacks, so the order of calls decides when it disappears.
 */
package com.evvirio.quizapp.ui.askQuestionScreen.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.addPointResponse.AddPointResponse
import com.evvirio.quizapp.network.response.baseSuccessResponse.BaseSuccessResponse
import com.evvirio.quizapp.ui.baseScreen.BaseActivity
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_ask_question_screen.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

class AskQuestionScreen : BaseActivity() {
    /**
     * Set by the spinner listeners; an empty string means the placeholder row is selected.
     */
    var type: String=""
    var category: String=""
    /**
     * Absolute path of the saved JPEG, or empty when no picture is chosen; both the ask button
     * check and the upload read it.
     */
    var imagePath: String = ""
    /**
     * Appended to the external storage root to form the folder that saveImage writes into.
     */
    private val IMAGE_DIRECTORY = "/QuizzApp/"
    private var typeList = ArrayList<String>()
    private var categoryList = ArrayList<String>()
    var userId = ""
    var token = ""
    var question = ""
    var point = ""
    /**
     * Rebuilt on every upload from imagePath, so it never carries a part over from an earlier
     * request.
     */
    var image_fileToUpload: MultipartBody.Part?=null
    var rewardAd: RewardedAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_question_screen)
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        SharedPref.setActivity(this)
        tv_title.text=getString(R.string.str_ask_question_txt)
        rl_notification.visibility=View.GONE
        getProfileResponseBaseActivity()
        btn_askQuestion.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Either text or a picture is enough; the request is refused only when both are
                // missing.
                if (et_askQuestion.text.toString().length==0 && imagePath==""){
                    SharedPref.message(getString(R.string.str_please_enter_question_or_select_picture_txt))
                }else {
                    // When the profile has no total points (null or empty), the question is sent
                    // without any points check.
                    if (Constants.userProfileResponse?.data?.totalpoint!=null && Constants.userProfileResponse?.data?.totalpoint!="") {
                            // Both strings are parsed as Int and compared; for example, a total of
                            // "3" against a cost of "5" gives 3 < 5, so the user is sent to the
                            // video instead of posting.
                            if (Constants.userProfileResponse?.data?.totalpoint!!.toInt() < Constants.QUESTIONPOINT.toInt()) {
                                Toast.makeText(applicationContext,"You have not Enough Point Please See Video to get Points",Toast.LENGTH_LONG).show()


                                // The question is not sent here; it goes out only after a reward,
                                // when addPointService calls callService(false).
                                showRewardlAd()




                            }else{
                                callService(true)


                            }

                    }else{
                        callService(true)

                    }
                }

            }
        })
        tv_askQuestionSelectImage.setOnClickListener {

            // On API 22 and above the camera and storage permissions are checked first, while
            // older devices open the picker directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 1 is matched in onRequestPermissionsResult, which reopens the
                    // picker once both permissions are granted.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                } else {
                    selectImage()
                }
            }
            else {
                selectImage()
            }


        }
    }

    /**
     * Reads the stored user id, token and current field text each time it runs, so a retry after a
     * reward sends up-to-date values; an image-only question sends an empty title.
     */
    private fun callService(isShowDialog: Boolean) {
        userId=SharedPref.getString(SharedPref.userId,"").toString()
        token=SharedPref.getString(SharedPref.token,"").toString()
        if (et_askQuestion.text.toString().length==0){
            question=""
        }else{
            question=et_askQuestion.text.toString()
        }
        // The cost charged for the question is sent with it as the point field.
        point=Constants.QUESTIONPOINT
        getAskQuestionResponse(isShowDialog)
    }

    /**
     * Shows the loader before loading and hides it in every load and show callback, so the dialog
     * stays up until the ad opens or fails.
     */
    private fun showRewardlAd() {
        getLoader().showDialog(this)
        // The listener is empty and loading starts right away, without waiting for initialization
        // to finish.
        MobileAds.initialize(this, OnInitializationCompleteListener {  })
        rewardAd = RewardedAd(this, getString(R.string.str_reward_video_ad_txt))
            val adLoadCallback = object : RewardedAdLoadCallback(){
                override fun onRewardedAdLoaded() {

                    // The ad is shown as soon as it has loaded, with no further action from the
                    // user.
                    rewardAd!!.show(this@AskQuestionScreen, object : RewardedAdCallback(){
                        override fun onRewardedAdOpened() {
                            // Ad opened.
                            getLoader().hideDialog()

                        }

                        override fun onRewardedAdClosed() {
                            // Ad closed.
                            SharedPref.logMessage("RewardVideo","==>Closed")
                            getLoader().hideDialog()

                        }

                        // Hides the loader and then starts addPointService, which shows the loader
                        // again for the network calls.
                        override fun onUserEarnedReward(reward: RewardItem) {
                            // User earned reward.
                            getLoader().hideDialog()
                            addPointService()
                        }

                        override fun onRewardedAdFailedToShow(errorCode: Int) {
                            // Ad failed to display.
                            SharedPref.logMessage("RewardVideo","==>Failed")
                            getLoader().hideDialog()

                        }
                        })
                }

                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    SharedPref.logMessage("RewardVideo","==>FailedToLoad")
                    getLoader().hideDialog()
                }

            }

            // Starts the load; the callbacks above run later, once loading succeeds or fails.
            rewardAd!!.loadAd(AdRequest.Builder().build(), adLoadCallback)

    }

    /**
     * Shows the loader and leaves it up on success, because callService(false) does not show a
     * second one and getAskQuestionResponse hides it when the upload finishes.
     */
    internal fun addPointService() {
        getLoader().showDialog(this)
        if (getConnection().isConnection(this)) {
            AppController.getClientInstance()?.getApiService()?.getAddPointService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
                "10"
            )?.enqueue(object : CustomCallback<AddPointResponse>() {
                override fun onCustomResponse(
                    call: Call<AddPointResponse>, response: Response<AddPointResponse>
                ) {
                    if (response.isSuccessful) {

                        // Chains straight into posting the question, so one reward both credits
                        // points and submits.
                        callService(false)

                    } else {
                        // A non-successful reply only hides the loader; no message is shown and
                        // the question is not sent.
                        getLoader().hideDialog()
                    }
                }

                override fun onCustomFailure(
                    call: Call<AddPointResponse>, t: Throwable?, errorResponse: RestError
                ) {
                    getLoader().hideDialog()
                    // 401 is handled elsewhere, every other failure is shown to the user
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            getLoader().hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }


    }


    /**
     * Wraps a plain string as a form-data text part for the multipart request.
     */
    private fun createPartFromString(descriptionString: String): RequestBody {
        return RequestBody.create(MultipartBody.FORM, descriptionString)
    }
    /**
     * Pass false when a loader is already showing, so that a second dialog is not opened.
     */
    private fun getAskQuestionResponse(isShowDialog: Boolean)
    {
        if (isShowDialog)
        {
            getLoader().showDialog(this)
        }
        if (getConnection().isConnection(this)) {
            // These local values have the same names as the fields and hide them; each part is
            // built from the field value of the same name.
            val userId= createPartFromString(userId)
            val token= createPartFromString(token)
            val typeid= createPartFromString(Constants.ADDQUESTIONTYPEID)
            val questiontitle= createPartFromString(question)
            val categoryid= createPartFromString(Constants.ADDQUESTIONCATEGORYID)
            val point= createPartFromString(point)

            // Both an empty string and the literal text "null" are treated as no picture.
            if (imagePath != "" && imagePath != "null") {

                    val attechfile = File(imagePath)
                    val requestFile = RequestBody.create(MediaType.parse("image/*"), attechfile)
                    // The file is sent under the form name "q_file" with its own file name, for
                    // example "1234.jpg".
                    image_fileToUpload = MultipartBody.Part.createFormData("q_file", attechfile.name, requestFile)

            }else{
                // Without a picture, an empty text part named "attachment" is sent, so the part
                // argument below is always set.
                image_fileToUpload = MultipartBody.Part.createFormData("attachment", "",RequestBody.create(MediaType.parse("text/plain"), "") )
            }

            AppController.getClientInstance()?.getApiService()?.askQuestionService(
                userId,
                token,
                questiontitle,
                image_fileToUpload!!,
                typeid,
                categoryid,
                point)?.enqueue(object : CustomCallback<BaseSuccessResponse>()
            {
                // The loader is hidden first, on both success and error replies.
                override fun onCustomResponse(call: Call<BaseSuccessResponse>, response: Response<BaseSuccessResponse>) {

                    getLoader().hideDialog()
                    // A non-successful reply ends with no message; only a successful one sets the
                    // flag, refreshes the profile and closes the screen.
                    if (response.isSuccessful) {
                        // success response
                        Constants.addQuestionSuccess=true
                        getProfileResponseBaseActivity()
                        finish()
                        SharedPref.message(response.body()?.message.toString())

                    }
                }

                override fun onCustomFailure(call: Call<BaseSuccessResponse>, t: Throwable?, errorResponse: RestError) {
                    getLoader().hideDialog()
                    // 401 is handled elsewhere, every other failure is shown to the user
                    if (errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            getLoader().hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Row 0 is the placeholder, so spinner position p maps to typeListSpinner[p - 1]; position 3,
     * for example, reads index 2.
     */
    private fun setType() {
        typeList.add("Select type")
        for (i in 0 until Constants.typeListSpinner.size) {

            typeList.add(Constants.typeListSpinner[i].name.toString())

        }

        val dataAdapter = ArrayAdapter(this, R.layout.item_spinner_row, typeList)
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_row)
        sp_askquestionType.adapter = dataAdapter
        sp_askquestionType?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                if (position == 0) {
                    type = ""
                } else {
                    val pos = position - 1
                    type = Constants.typeListSpinner[pos].typeid.toString()
                    // Choosing a type clears the chosen category and rebuilds the category rows
                    // from that type's own list.
                    category=""
                    categoryList.clear()
                    categoryList.add("Select category")
                    Constants.categorySpinner=Constants.typeListSpinner[pos].category!!
                    for (i in 0 until Constants.categorySpinner.size) {

                        categoryList.add(Constants.categorySpinner[i].cname.toString())

                    }
                    setCategory()

                }


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    /**
     * Installs a new adapter every time the type changes; row 0 is again the placeholder, so
     * position p reads categorySpinner[p - 1].
     */
    private fun setCategory() {
        val dataAdapter = ArrayAdapter(this, R.layout.item_spinner_row, categoryList)
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_row)
        sp_askquestionCategory.adapter = dataAdapter
        sp_askquestionCategory?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                if (position == 0) {
                    category = ""
                } else {
                    // Reads Constants.categorySpinner, which the type listener replaced just
                    // before calling this method.
                    category = Constants.categorySpinner[position-1].categoryid.toString()
                }


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }



    /**
     * Options are matched by their label text; the cancel option matches neither branch, so
     * picking it just closes the dialog.
     */
    private fun selectImage() {
        val options = arrayOf<CharSequence>(getString(R.string.str_take_phote_txt), getString(R.string.str_choose_from_gallary_txt), getString(R.string.str_cancel_choose_image_txt))
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.str_add_photo_txt))
        builder.setItems(options) { dialog, item ->
            if (options[item] == getString(R.string.str_take_phote_txt)) {
                val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                // If no app can handle image capture, nothing happens and no message is shown.
                if (takePicture.resolveActivity(packageManager) != null) {
                    startActivityForResult(takePicture, 1)
                }
            } else if (options[item] == getString(R.string.str_choose_from_gallary_txt)) {

                // The gallery only opens when this check passes; otherwise the choice does
                // nothing.
                val permissionCheck = packageManager.checkPermission(
                        Manifest.permission.CAMERA, packageName)

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    val pickPhoto = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    // Result code 2 is handled as a gallery pick in onActivityResult, while 1 is
                    // the camera.
                    startActivityForResult(pickPhoto, 2)
                }
            }
        }
        builder.show()

    }

    /**
     * Request code 1 here belongs to the permission request made from the select-image click.
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // an interrupted request delivers empty results
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                selectImage()
            } else {
                SharedPref.message(getString(R.string.permission_denied))
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // For a gallery pick, the full-size image is decoded from its content URI and then
            // copied into the app folder.
            if (requestCode == 2) {
                if (data != null) {
                    val contentURI = data.data!!
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, contentURI)
                        imagePath=saveImage(bitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // A failed decode clears imagePath, so the earlier selection no longer
                        // counts.
                        imagePath = ""
                        SharedPref.message(getString(R.string.str_image_not_saved_txt))

                    }
                }

            } else if (requestCode == 1) {

                // With no output file given, the camera returns only a small thumbnail in the
                // "data" extra, and that bitmap is what gets saved.
                val thumbnail = data?.extras!!.get("data") as Bitmap
                imagePath=saveImage(thumbnail)
            }
        }
    }
    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes it to a new file named
     * after the current epoch milliseconds plus ".jpg".
     */
    private fun saveImage(myBitmap: Bitmap?): String {
        val bytes = ByteArrayOutputStream()
        myBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val wallpaperDirectory = File(
                (Environment.getExternalStorageDirectory()).toString() + IMAGE_DIRECTORY)
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            // Creates the folder and any missing parent folders on first use.
            wallpaperDirectory.mkdirs()
        }

        try {

            val f = File(wallpaperDirectory, ((Calendar.getInstance()
                    .getTimeInMillis()).toString() + ".jpg"))
            // If two saves happen in the same millisecond they share a name; createNewFile then
            // returns false and the write replaces the older file.
            f.createNewFile()
            FileOutputStream(f).use { it.write(bytes.toByteArray()) }
            // Registers the file with the media scanner so the photo shows up in gallery apps.
            MediaScannerConnection.scanFile(this,
                    arrayOf(f.getPath()),
                    arrayOf("image/jpeg"), null)
            // Shows the saved file name on the select label as confirmation.
            tv_askQuestionSelectImage.text=f.name
            return f.absolutePath
        } catch (e1: IOException) {
            e1.printStackTrace()
            SharedPref.message(getString(R.string.str_image_not_saved_txt))
        }

        // Reached only after a write failure; the empty result leaves imagePath empty, so the ask
        // button treats the picture as missing.
        return ""
    }

}
