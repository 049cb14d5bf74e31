package com.evvirio.quizapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.ApiService
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.SharedPref
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubserver.StubServer

/** Runs the app against the stub server started in this process, on the base-URL setting's port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val base: String get() = app.getString(R.string.base_url)

    @Before
    fun startServer() {
        StubServer.start(Uri.parse(base).port)
        StubServer.reset()
        Constants.questionListofAskQuestion = emptyList()
        Constants.lastPidAskQuestion = ""
        Constants.userProfileResponse = null
        Constants.passBundle = false
        Constants.isNotificationOpen = false
        Constants.isLoadingAskQuestion = false
        Constants.addQuestionSuccess = false
        Constants.addCommentLike = false
        Constants.editProfile = false
        Constants.levelComplete = false
    }

    /** Lets calls still in flight answer while this test's screens exist, not in the next test. */
    @After
    fun drain() {
        val end = System.currentTimeMillis() + 300
        idleUntil { System.currentTimeMillis() > end }
    }

    /** Runs the main looper until the condition holds (the stub server answers on other threads). */
    fun idleUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for the app to start cls, then creates that activity from the intent it sent. */
    fun <T : Activity> started(cls: Class<T>): ActivityController<T> {
        var found: Intent? = null
        idleUntil {
            while (found == null) {
                val i = shadowOf(app).nextStartedActivity ?: break
                if (i.component?.className == cls.name) found = i
            }
            found != null
        }
        return Robolectric.buildActivity(cls, found!!).setup()
    }

    fun <T : Activity> follow(cls: Class<T>): T = started(cls).get()

    /** What a pull on the list ends in (the drag itself needs animation frames Robolectric does not draw). */
    fun Activity.pullToRefresh(id: Int) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(findViewById(id)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id).also {
        it.measure(0, 0); it.layout(0, 0, 1080, 20000)
    }

    /** Row [pos] of a list, laid out. */
    fun RecyclerView.row(pos: Int): View {
        measure(0, 0); layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Calls the stub server directly (setting up or checking its state), as url-encoded fields. */
    fun api(path: String, vararg fields: Pair<String, String>): JsonObject {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { o ->
            o.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** A user registered on the server: userid, username, aouth_token... */
    fun user(name: String, password: String = "secret1"): JsonObject = api(
        "createuser", "username" to name, "email" to "$name@mail.test", "phone" to "5550100",
        "password" to password, "country" to "Norway", "fcm_token" to ""
    ).getAsJsonObject("data")

    /** Acts as that user, as a login stores it. */
    fun signIn(u: JsonObject): JsonObject {
        SharedPref.setString(SharedPref.userId, u["userid"].asString)
        SharedPref.setString(SharedPref.userName, u["username"].asString)
        SharedPref.setString(SharedPref.token, u["aouth_token"].asString)
        return u
    }

    /** A request on behalf of u. */
    fun JsonObject.call(path: String, vararg fields: Pair<String, String>): JsonObject =
        api(path, "userid" to this["userid"].asString, "aouth_token" to this["aouth_token"].asString, *fields)

    /** Answers the named calls with these bodies, as a server that leaves fields out would; other calls reach the stub server. */
    fun answerWith(vararg bodies: Pair<String, String>) {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val body = bodies.toMap()[chain.request().url().pathSegments().last()]
            if (body == null) chain.proceed(chain.request()) else okhttp3.Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()
        }.build()
        AppController.clientInstance!!.apiService = Retrofit.Builder().baseUrl(base).client(client)
            .addConverterFactory(GsonConverterFactory.create()).callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(ApiService::class.java)
    }
}
