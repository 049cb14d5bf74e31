/*
 * Tests how CustomCallback sorts Retrofit results into its two hooks without any network. `route`
 * builds a callback that records which hook ran and with what message, then calls onResponse or
 * onFailure directly with a hand-made Response or throwable. Envelopes with status 200, a 400
 * saying "Data not found", bodies that aren't maps and null bodies reach onCustomResponse. Other
 * 400 envelopes, HTTP errors and transport failures reach onCustomFailure, with the message taken
 * from a JSON error body or else a generic text. A 401 "Invalid OAuth access token." also shows
 * the log-in-again dialog over the current activity, while "Invalid token" does not.
 */
package com.evvirio.quizapp.rules

import android.app.Dialog
import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import java.io.IOException
import java.lang.reflect.Proxy
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import retrofit2.Call
import retrofit2.Response

class CustomCallbackTest : AppTest() {

    @Suppress("UNCHECKED_CAST")
    private val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null } as Call<Any>
    /**
     * Holds the throwable passed to onCustomFailure during the latest route, for the identity
     * check.
     */
    private var error: Throwable? = null

    /** Which hook CustomCallback calls for a response (or, with a throwable, a transport failure). */
    private fun route(response: Response<Any>?, failure: Throwable? = null): String {
        // Stays "" if neither hook runs.
        var out = ""
        val cb = object : CustomCallback<Any>() {
            override fun onCustomResponse(call: Call<Any>, response: Response<Any>) { out = "response" }
            override fun onCustomFailure(call: Call<Any>, t: Throwable?, errorResponse: RestError) {
                error = t
                out = "failure: " + errorResponse.message
            }
        }
        // A failure takes precedence; otherwise a response must be given.
        if (failure != null) cb.onFailure(call, failure) else cb.onResponse(call, response!!)
        return out
    }

    /**
     * A successful response whose body is a map holding status and message, the envelope shape the
     * callback inspects.
     */
    private fun body(status: Int, message: String): Response<Any> = Response.success(mapOf("status" to status, "message" to message))
    /**
     * An HTTP error response with the given content type and raw body text.
     */
    private fun error(code: Int, type: String, text: String): Response<Any> =
        Response.error(code, ResponseBody.create(MediaType.parse(type), text))

    @Test
    fun theBodysStatusDecidesTheHook() {
        assertEquals("response", route(body(200, "Data found")))
        // A 400 saying "Data not found" still counts as a response, while a 400 with any other
        // message fails.
        assertEquals("response", route(body(400, "Data not found")))
        assertEquals("failure: Username already exists", route(body(400, "Username already exists")))
        assertEquals("response", route(Response.success(listOf("not", "an", "envelope"))))
        assertEquals("response", route(Response.success(null)))
        // A 400 envelope with no message fails with a null message, which prints as "null".
        assertEquals("failure: null", route(Response.success(mapOf("status" to 400))))

        // Opens a screen so the dialog has an activity to appear over.
        launch(LoginScreen::class.java)
        assertEquals("failure: Invalid token", route(body(401, "Invalid token")))
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals("failure: Invalid OAuth access token.", route(body(401, "Invalid OAuth access token.")))
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.tv_loginAgain).isShown)
    }

    @Test
    fun httpErrorsAndTransportFailuresFail() {
        val json = "application/json"
        // JSON error bodies pass their own message to the failure hook, whatever the HTTP code.
        assertEquals("failure: Bad request", route(error(400, json, """{"status":400,"message":"Bad request"}""")))
        assertEquals("failure: Taken", route(error(409, json, """{"status":409,"message":"Taken"}""")))
        assertEquals("failure: Server error", route(error(500, json, """{"status":500,"message":"Server error"}""")))
        val generic = "failure: Something went to wrong please try again."
        // Bodies that aren't JSON, including a 401, and an empty JSON body all give the generic
        // text, so the code alone doesn't pick the message.
        assertEquals(generic, route(error(404, "text/html", "<html><body>Not Found</body></html>")))
        assertEquals(generic, route(error(502, "text/html", "<html><body>Bad Gateway</body></html>")))
        assertEquals(generic, route(error(401, "text/html", "<html><body>Unauthorized</body></html>")))
        assertEquals(generic, route(error(404, json, "")))

        val cause = IOException("connection refused")
        // A transport failure gives the generic text and passes the original throwable through
        // unchanged.
        assertEquals(generic, route(null, cause))
        assertSame(cause, error)
    }
}
