package com.talvelio.mathpuzzles

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkState {
    /** 0 when there is no connection, otherwise 1 for Wi-Fi, 2 for mobile and 3 for any other. */
    fun getConnectionType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 3
        }
    }
}
