/*
 * Shows one question with its answers and lets the user post an answer, optionally with a photo,
 * or mark an answer as right through the list. onCreate reads the question ids from the intent
 * extras, wires up the list, the send button and the photo picker, then calls getAnswerResponse.
 * That call fills the header, replaces answerList, hands it to the adapter and uses
 * checkMyQuestion to decide whether the answer box is shown. A photo goes from selectImage through
 * onActivityResult into saveImage, whose returned path is stored in imagePath and read later by
 * getsendAnswerResponse. A successful send or right-answer choice calls getAnswerResponse again to
 * reload the screen.
 */
package com.evvirio.quizapp.ui.answerScreen.activity

import android.Manifest
import android.annotation.SuppressLint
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.baseSuccessResponse.BaseSuccessResponse
import com.evvirio.quizapp.network.response.getAnswerQuestionResponse.GetAnswerQuestionResponse
import com.evvirio.quizapp.network.response.getAnswerQuestionResponse.GetAnswerUser
import com.evvirio.quizapp.ui.answerScreen.adapter.AnswerAdapter
import com.evvirio.quizapp.ui.baseScreen.BaseActivity
import com.evvirio.quizapp.ui.commentLikeScreen.activity.CommentLikeScreen
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.NotificationReadResponse
import com.evvirio.quizapp.utils.SharedPref
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class AnswerScreen : BaseActivity() {

    /**
     * Created once in setAdapter; later loads pass new data through setList instead of building a
     * new adapter.
     */
    private var answerAdapter: AnswerAdapter? = null
    /**
     * Each successful load replaces this list. The adapter click listener indexes this field, so a
     * clicked position is looked up in the most recent list.
     */
    private var answerList: List<GetAnswerUser> =
        emptyList()
    /**
     * Filled from the intent extras. When the activity starts with no extras, the ?. chain yields
     * null and toString turns it into the text "null".
     */
    private var questionId: String = ""
    /**
     * Absolute path of the saved photo, or empty. onActivityResult sets it and
     * getsendAnswerResponse reads it, treating both "" and "null" as no image.
     */
    private var imagePath: String = ""
    private var userId: String = ""
    /**
     * Starts as the value from the extras and is overwritten by the userid in each successful load
     * response.
     */
    private var questionUserId: String = ""
    private var token: String = ""
    private var answer: String = ""
    private var answerId: String = ""
    /**
     * The server's askAnswer value as text; "Yes" hides the answer box in checkMyQuestion.
     */
    private var askanswer: String = ""
    /**
     * Rebuilt on each send as either the photo part or an empty placeholder part.
     */
    private var imagefileToUpload: MultipartBody.Part? = null
    /**
     * Folder appended to the external storage root in saveImage.
     */
    private val IMAGEDIRECTORY = "/QuizzApp/"

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_screen)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        SharedPref.setActivity(this)

        val extras: Bundle? = intent.extras
        val title = findViewById<AppCompatTextView>(R.id.tv_title)
        title.text = getString(R.string.str_question_answer_txt)
        questionId = extras?.getString(Constants.QUESTIONID, "").toString()
        questionUserId = extras?.getString(Constants.QUESTIONUSERID, "").toString()

        // The global flag is cleared before the read request, so only this opening sends the read
        // call. The result callback ignores the outcome.
        if (Constants.isNotificationOpen) {
            Constants.isNotificationOpen = false
            readNotificationService(extras?.getString(Constants.NOTIFICATIONID, "").toString(), object :
                NotificationReadResponse{
                override fun isReadNotificationSuccess(isRead: Boolean) {
                }
            })
        }

        findViewById<RecyclerView>(R.id.rv_answers).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false)
        // The adapter is attached while answerList is still empty and with the questionUserId from
        // the extras. getAnswerResponse then fills it asynchronously.
        setAdapter()
        getAnswerResponse()

        findViewById<AppCompatImageView>(R.id.iv_send).setOnClickListener {
            // Only the text field is checked, so a selected photo on its own does not allow
            // sending.
            if (findViewById<AppCompatEditText>(R.id.et_sendAnswer).text.toString().isEmpty()) {
                SharedPref.message(getString(R.string.str_please_enter_question_or_select_picture_txt))
            } else {
                // The user id and token are read from SharedPref at send time rather than kept
                // from onCreate.
                userId = SharedPref.getString(SharedPref.userId, "").toString()
                token = SharedPref.getString(SharedPref.token, "").toString()
                answer = findViewById<AppCompatEditText>(R.id.et_sendAnswer).text.toString()
                getsendAnswerResponse()
            }
        }

        // isRefreshing is reset right after the request is enqueued, so the pull spinner stops at
        // once and the loader dialog shown by getAnswerResponse marks progress instead.
        findViewById<SwipeRefreshLayout>(R.id.swipRefresh_answer).setOnRefreshListener {
            getAnswerResponse()
            findViewById<SwipeRefreshLayout>(R.id.swipRefresh_answer).isRefreshing = false
        }

        // Delegates to the attachment icon so both views go through the same permission check.
        findViewById<AppCompatTextView>(R.id.tv_answerSelectImage).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.iv_attachmentAnswer).performClick()
        }

        findViewById<AppCompatImageView>(R.id.iv_attachmentAnswer).setOnClickListener {
            // On API 22 and above, both the camera and the storage permission must already be
            // granted. Otherwise request code 1 is sent and handled in onRequestPermissionsResult.
            // Below API 22 the chooser opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED) {
                    selectImage()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
            } else {
                selectImage()
            }
        }
    }

    override fun onResume() {
        // Clearing the global addCommentLike flag here makes the reload run once each time the
        // flag is set.
        if (Constants.addCommentLike) {
            Constants.addCommentLike = false
            getAnswerResponse()
        }
        super.onResume()
    }

    /**
     * Hides the answer box when the signed-in user owns the question or askanswer is "Yes". The
     * owner check comes first: with questionUserId "42" and a stored userId "42", the box is GONE
     * whatever askanswer holds.
     */
    private fun checkMyQuestion() {
        if (questionUserId == SharedPref.getString(SharedPref.userId, "").toString()) {
            findViewById<CardView>(R.id.cv_sendAnswer).visibility = View.GONE
        } else if (askanswer == "Yes") {
            findViewById<CardView>(R.id.cv_sendAnswer).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.cv_sendAnswer).visibility = View.VISIBLE
        }
    }

    private fun selectImage() {
        val options = arrayOf<CharSequence>(
            getString(R.string.str_take_phote_txt),
            getString(R.string.str_choose_from_gallary_txt),
            getString(R.string.str_cancel_choose_image_txt)
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.str_add_photo_txt))
        // Choices are matched by their display text, not by index. The third option matches no
        // branch, so picking it only dismisses the dialog.
        builder.setItems(options) { dialog, item ->
            when {
                options[item] == getString(R.string.str_take_phote_txt) -> {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Launches only if some app can handle ACTION_IMAGE_CAPTURE; otherwise the tap
                    // does nothing. Request code 1 identifies the camera result in
                    // onActivityResult.
                    if (takePictureIntent.resolveActivity(packageManager) != null) {
                        startActivityForResult(takePictureIntent, 1)
                    }
                }

                options[item] == getString(R.string.str_choose_from_gallary_txt) -> {
                    val pm: PackageManager = this@AnswerScreen.packageManager
                    // The gallery branch launches only when the camera permission is granted;
                    // otherwise nothing happens. Request code 2 identifies the gallery result.
                    val hasPerm: Int = pm.checkPermission(
                        Manifest.permission.CAMERA,
                        packageName)
                    if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                        val pickPhoto = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        startActivityForResult(pickPhoto, 2)
                    }
                }
            }
        }
        builder.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both grants must be present, in the order they were requested (camera first, then
        // storage), before the chooser is reopened.
        when (requestCode) {
            // an interrupted request delivers empty results
            1 -> if (grantResults.size > 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                selectImage()
            } else {
                SharedPref.message(getString(R.string.permission_denied))
            }
        }
    }

    /**
     * Shows the empty-state view when answerList is empty and hides it otherwise. It is called
     * after every load attempt, including failures, where the previous list is kept.
     */
    fun checkList() {
        if (answerList.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_noDataFound).text = getString(R.string.str_answer_not_found_txt)
            findViewById<View>(R.id.nodata_answerList).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.nodata_answerList).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK and leaves imagePath unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    // The gallery image is decoded from its content URI and copied into the app
                    // folder by saveImage, so imagePath holds a local file path rather than the
                    // URI.
                    val contentURI = data.data!!
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, contentURI)
                        // If decoding fails, imagePath is cleared and the user is told.
                        imagePath = saveImage(bitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        imagePath = ""
                        SharedPref.message(getString(R.string.str_image_not_saved_txt))
                    }
                }
            } else if (requestCode == 1) {
                // The camera intent was sent without an output URI, so the result carries only a
                // small preview bitmap under "data". That bitmap is what gets saved.
                val thumbnail = data?.extras!!.get("data") as Bitmap
                imagePath = saveImage(thumbnail)
            }
        }
    }


    /**
     * Re-encodes the bitmap as JPEG at quality 100 and writes it to a new file named from the
     * current time in milliseconds, for example <millis>.jpg, under the QuizzApp folder. It then
     * registers the file with the media scanner and shows it in the preview image. Returns the
     * absolute path, or "" when writing throws IOException, in which case the user is told.
     */
    private fun saveImage(myBitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val wallpaperDirectory = File(Environment.getExternalStorageDirectory().toString() + IMAGEDIRECTORY)
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs()
        }
        try {
            val f = File(
                wallpaperDirectory, "" + Calendar
                    .getInstance()
                    .timeInMillis + ".jpg"
            )

            f.createNewFile()
            // use closes the stream even if write throws; the IOException then reaches the catch
            // below.
            FileOutputStream(f).use { it.write(bytes.toByteArray()) }
            // Scanning makes the new file visible to gallery apps. The null callback means the
            // scan result is not awaited.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(f.path),
                arrayOf("image/jpeg"), null
            )
            findViewById<AppCompatImageView>(R.id.iv_selectedAnswerImage).visibility = View.VISIBLE
            Glide.with(this).load(f.absolutePath).into(findViewById<AppCompatImageView>(R.id.iv_selectedAnswerImage))
            return f.absolutePath
        } catch (e1: IOException) {
            e1.printStackTrace()
            SharedPref.message(getString(R.string.str_image_not_saved_txt))
        }
        return ""
    }

    /**
     * Wraps a plain string as a form-data text part for the multipart upload.
     */
    private fun createPartFromString(descriptionString: String): RequestBody {
        return RequestBody.create(
            MultipartBody.FORM, descriptionString)
    }

    /**
     * Sends the answer as multipart form data: user id, token, answer text, question id and one
     * file part. On success the loader stays up here; the follow-up getAnswerResponse hides it
     * when its own response arrives.
     */
    private fun getsendAnswerResponse() {
        getLoader().showDialog(this)
        if (getConnection().isConnection(this)) {
            val requestuserId = createPartFromString(userId)
            val requesttoken = createPartFromString(token)
            val requesttext = createPartFromString(answer)
            val requesquestionId = createPartFromString(questionId)
            if (imagePath != "" && imagePath != "null") {
                val file = File(imagePath)
                val requestFile = RequestBody.create(
                    MediaType.parse("image/*"), file
                )
                imagefileToUpload = MultipartBody.Part.createFormData("a_file", file.name, requestFile)
            } else {
                imagefileToUpload = MultipartBody.Part.createFormData(
                    "attachment", "", RequestBody.create(
                        MediaType.parse("text/plain"), ""))
            }

            val call = AppController.getClientInstance()?.apiService?.sendAnswerService(
                requestuserId,
                requesttoken,
                requesttext,
                imagefileToUpload!!,
                requesquestionId
            )
            call?.enqueue(object : CustomCallback<BaseSuccessResponse>() {
                @SuppressLint("SetTextI18n")
                public override fun onCustomResponse(call: Call<BaseSuccessResponse>, response: Response<BaseSuccessResponse>) {
                    // On success the profile is refreshed, the server message is shown, the text
                    // box is cleared and the answers are reloaded.
                    if (response.isSuccessful) {
                        getProfileResponseBaseActivity()
                        SharedPref.message(response.body()?.message.toString())
                        findViewById<AppCompatEditText>(R.id.et_sendAnswer).text?.clear()
                        answer = ""
                        getAnswerResponse()
                    } else {
                        getLoader().hideDialog()
                    }
                }

                override fun onCustomFailure(call: Call<BaseSuccessResponse>, t: Throwable?, errorResponse: RestError) {
                    getLoader().hideDialog()
                    // A 401 status shows no message here; any other status, or none, shows the
                    // error text.
                    if (errorResponse.status == null || errorResponse.status != 401) {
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
     * Loads the question and its answers for questionId, using the stored user id and token. On
     * success it fills the author name, question text and optional image. It then replaces
     * answerList, questionUserId and askanswer from the response before checkMyQuestion, setList
     * and checkList run.
     */
    fun getAnswerResponse() {
        getLoader().showDialog(this)
        if (getConnection().isConnection(this)) {
            AppController.getClientInstance()?.apiService
                ?.getAllAskAnswerService(
                    SharedPref.getString(
                        SharedPref.userId,
                        ""
                    ).toString(),
                    SharedPref.getString(
                        SharedPref.token,
                        ""
                    ).toString(),
                    questionId
                )?.enqueue(object : CustomCallback<GetAnswerQuestionResponse>() {
                    @SuppressLint("SetTextI18n")
                    public override fun onCustomResponse(call: Call<GetAnswerQuestionResponse>, response: Response<GetAnswerQuestionResponse>) {
                        getLoader().hideDialog()
                        if (response.isSuccessful) {
                            findViewById<AppCompatTextView>(R.id.tv_answerUserName).text =
                                response.body()?.data?.username
                            findViewById<AppCompatTextView>(R.id.tv_questionOfAnswer).text =
                                response.body()?.data?.question
                            // An empty questionImg hides the image view. Any other value is loaded
                            // with Glide, which caches the downloaded data on disk.
                            if (response.body()?.data?.questionImg == "") {
                                findViewById<AppCompatImageView>(R.id.iv_questionImageInScreen).visibility =
                                    View.GONE
                            } else {
                                findViewById<AppCompatImageView>(R.id.iv_questionImageInScreen).visibility =
                                    View.VISIBLE
                                Glide.with(this@AnswerScreen)
                                    .load(response.body()?.data?.questionImg)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(findViewById<AppCompatImageView>(R.id.iv_questionImageInScreen))
                            }

                            // Order matters: questionUserId and askanswer must be updated before
                            // checkMyQuestion and setList read them.
                            answerList = response.body()?.data?.askAnswerUsers!!
                            questionUserId = response.body()?.data?.userid!!
                            askanswer = response.body()?.data!!.askAnswer.toString()
                            checkMyQuestion()
                            answerAdapter?.setList(answerList, questionUserId)
                            checkList()
                        }
                    }

                    // On failure the header and list keep their previous content; checkList only
                    // updates the empty-state view.
                    override fun onCustomFailure(call: Call<GetAnswerQuestionResponse>, t: Throwable?, errorResponse: RestError) {
                        getLoader().hideDialog()
                        if (errorResponse.status == null || errorResponse.status != 401) {
                            SharedPref.message(errorResponse.message.toString())
                        }
                        checkList()
                    }
                })
        } else {
            getLoader().hideDialog()
            checkList()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * COMMENT and LIKE both open CommentLikeScreen with the same answer id and answer owner; only
     * the COMMENTLIKEFLAG value differs. RIGHTANSWER stores the answer id and calls
     * rightAnswerService. The questionUserId passed here is the one from the extras at creation;
     * later owner ids reach the adapter through setList.
     */
    private fun setAdapter() {
        answerAdapter = AnswerAdapter(answerList, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                if (clickOn == Constants.COMMENT) {
                    val intent = Intent(this@AnswerScreen, CommentLikeScreen::class.java)
                    intent.putExtras(bundleOf(
                        Constants.ANSWERID to answerList[position].aid,
                        Constants.COMMENTLIKEFLAG to Constants.COMMENTFLAG,
                        Constants.ANSWERUSERID to answerList[position].userid))
                    startActivity(intent)
                } else if (clickOn == Constants.LIKE) {
                    val intent = Intent(this@AnswerScreen, CommentLikeScreen::class.java)
                    intent.putExtras(bundleOf(
                        Constants.ANSWERID to answerList[position].aid,
                        Constants.COMMENTLIKEFLAG to Constants.LIKEFLAG,
                        Constants.ANSWERUSERID to answerList[position].userid))
                    startActivity(intent)
                } else if (clickOn == Constants.RIGHTANSWER) {
                    // rightAnswerService sends the chosen answer's aid as the last argument.
                    answerId = answerList[position].aid.toString()
                    rightAnswerService()
                }
            }
        }, questionUserId)
        findViewById<RecyclerView>(R.id.rv_answers).adapter = answerAdapter
    }

    /**
     * Marks answerId as the right answer for questionId. On success it reloads the list through
     * getAnswerResponse, which also hides the loader, and then shows the server message.
     */
    private fun rightAnswerService() {
        getLoader().showDialog(this)
        if (getConnection().isConnection(this)) {
            AppController.getClientInstance()?.apiService?.setRightAnswerService(
                SharedPref.getString(
                    SharedPref.userId,
                    ""
                ).toString(),
                SharedPref.getString(
                    SharedPref.token,
                    ""
                ).toString(),
                questionId,
                answerId
            )?.enqueue(object : CustomCallback<BaseSuccessResponse>() {
                @SuppressLint("SetTextI18n")
                public override fun onCustomResponse(call: Call<BaseSuccessResponse>, response: Response<BaseSuccessResponse>) {
                    if (response.isSuccessful) {
                        getAnswerResponse()
                        SharedPref.message(response.body()?.message.toString())
                    }
                }

                override fun onCustomFailure(call: Call<BaseSuccessResponse>, t: Throwable?, errorResponse: RestError) {
                    getLoader().hideDialog()
                    if (errorResponse.status == null || errorResponse.status != 401) {
                        SharedPref.message(errorResponse.message.toString())
                    }
                }
            })
        } else {
            getLoader().hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
}
