package com.evvirio.quizapp.controller

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.ApiService
import com.evvirio.quizapp.utils.SharedPref
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application: holds the one Retrofit ApiService (base URL from R.string.base_url) and gives
 * SharedPref its context.
 */
class AppController : Application() {

    @JvmField
    var apiService: ApiService? = null

    fun getApiService() = apiService

    companion object {
        @JvmField
        var clientInstance: AppController? = null

        fun getClientInstance() = clientInstance
    }

    override fun onCreate() {
        super.onCreate()
        clientInstance = this
        SharedPref.init(applicationContext)
        // Callbacks are delivered on the main thread, as Retrofit does on a device.
        apiService = Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
    }
}
