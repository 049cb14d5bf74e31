package com.evvirio.quizapp.utils

import android.content.Context
import android.net.ConnectivityManager

class CheckInternetConnection {

    /**
     * True when the device has a connected network; false for a null context.
     */
    fun isConnection(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
