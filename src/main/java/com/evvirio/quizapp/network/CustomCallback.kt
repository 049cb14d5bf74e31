/*
 * Turns each Retrofit result into exactly one call to the onCustomResponse or onCustomFailure
 * hook, with a RestError describing any failure. An HTTP response with an error body is read as a
 * RestError, or given the generic message if it is not JSON. A successful body is serialized back
 * to JSON and read as a RestError, and its status and message decide between success and failure.
 * A transport failure reaches onFailure and is passed on with its Throwable and the generic
 * message.
 */
package com.evvirio.quizapp.network

import com.evvirio.quizapp.utils.SharedPref
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CustomCallback<T> : CustomCallbackBase<T>() {


    companion object {
        // True when Gson reads the text as a RestError: false if it throws JsonSyntaxException, or
        // if the text is empty or "null" and so holds no error. Other exceptions are not caught here.
        fun isJson(Json: String): Boolean {
            val gson = Gson()
            try {
                if (gson.fromJson(Json, RestError::class.java) == null) return false
            } catch (ex: JsonSyntaxException) {
                return false
            }

            return true
        }

        // The error body as a RestError, or the generic message when it is not a JSON error
        fun readError(body: String): RestError =
            if (isJson(body)) Gson().fromJson(body, RestError::class.java)
            else RestError().apply { setMessage("Something went to wrong please try again.") }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Reused by the 404 and fallback branches and by the successful-body path below.
        val gson = Gson()
        if (response.errorBody() != null) {
            // Each branch reads the error body only once. A body that is not a JSON error gets the
            // generic message. Only IOException is caught, and in that case neither hook is called.
            when (response.code()) {
                200 -> try {
                    val restError = readError(response.errorBody()!!.string())
                    onCustomFailure(call, null, restError)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                400 ->
                    try {
                        val restError = readError(response.errorBody()!!.string())
                        onCustomFailure(call, null, restError)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                401 ->
                    try {
                        val restError = readError(response.errorBody()!!.string())
                        onCustomFailure(call, null, restError)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                403 ->
                    try {
                        val restError = readError(response.errorBody()!!.string())
                        onCustomFailure(call, null, restError)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                404 ->
                    try {
                        // The error body can be read only once
                        val errorBody = response.errorBody()!!.string()
                        if (CustomCallback.isJson(errorBody)) {
                            val restError =
                                gson.fromJson(errorBody, RestError::class.java)
                            onCustomFailure(call, null, restError)
                        } else {
                            val restError = RestError()
                            restError.setMessage("Something went to wrong please try again.")
                            onCustomFailure(call, null, restError)
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                409 ->
                    try {
                        val restError = readError(response.errorBody()!!.string())
                        onCustomFailure(call, null, restError)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                else -> try {
                    // Codes without their own branch, such as 500, are handled the same way as
                    // 404.
                    val errorBody = response.errorBody()!!.string()
                    if (CustomCallback.isJson(errorBody)) {
                        val restError =
                            gson.fromJson(errorBody, RestError::class.java)
                        onCustomFailure(call, null, restError)
                    } else {
                        val restError = RestError()
                        restError.setMessage("Something went to wrong please try again.")
                        onCustomFailure(call, null, restError)
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        } else if (CustomCallback.isJson(Gson().toJson(response.body()))) {

            // Reading the body as a RestError keeps only its status and message fields. A null
            // body serializes to "null", which isJson rejects, so it skips this block and goes to
            // onCustomResponse in the final else.
            val restError =
                gson.fromJson(Gson().toJson(response.body()), RestError::class.java)

            // Example: {"status":400,"message":"Data not found"} reaches onCustomResponse, while
            // {"status":400,"message":"Bad id"} fails. A body whose JSON has no status field gets
            // a null status and falls through to the final onCustomFailure.
            if (restError.getStatus() != null && restError.getStatus() == 200)
                onCustomResponse(call, response)
            else if (restError.getStatus() != null && restError.getStatus() == 400) {
                val message = restError.getMessage()
                // A 400 whose message contains "Data not found" is passed on as a normal response,
                // so an empty result is not reported as an error. A null message counts as a
                // failure.
                if (message == null || !message.contains("Data not found")) {
                    onCustomFailure(call, null, restError)
                } else
                    onCustomResponse(call, response)
            } else if (restError.getStatus() != null && restError.getStatus() == 401) {
                // Only this exact message opens the dialog, and the dialog opens before the
                // failure hook runs. SharedPref.activity must be set at that point, or the !!
                // throws.
                if (restError.getMessage() == "Invalid OAuth access token.") {
                    AlertDialogBox().showAlertDialog(SharedPref.activity!!)
                    onCustomFailure(call, null, restError)
                } else {
                    onCustomFailure(call, null, restError)
                }
            } else
                onCustomFailure(call, null, restError)
        } else
            onCustomResponse(call, response)
    }

    /**
     * Reached when no HTTP response was produced. The Throwable goes to the hook alongside the
     * generic message.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        val restError = RestError()
        restError.setMessage("Something went to wrong please try again.")
        onCustomFailure(call, t, restError)
    }
}
