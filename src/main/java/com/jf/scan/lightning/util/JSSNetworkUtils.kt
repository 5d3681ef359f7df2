/*
 * Checks for network access and wraps suspending API calls. isInternetAvailable reads the active
 * network through the application context, using network capabilities on API 23 and later and the
 * older NetworkInfo type below that. safeApiCall turns any Exception thrown by the call into a
 * JSSResultData.Error.
 */
package com.jf.scan.lightning.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.jf.scan.lightning.app.JSSMyApplication
import com.jf.scan.lightning.bean.base.JSSResultData

fun isInternetAvailable(): Boolean {
    val connectivityManager = JSSMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (connectivityManager == null) return false
        // No active network or no capabilities returns false. Only Wi-Fi, cellular or Ethernet
        // transports count, and the check looks at the transport only, not at whether the network
        // actually reaches the internet.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    } else {
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager?.activeNetworkInfo ?: return false
        @Suppress("DEPRECATION")
        when (networkInfo.type) {
            ConnectivityManager.TYPE_WIFI -> true
            ConnectivityManager.TYPE_MOBILE -> true
            else -> false
        }
    }
}
suspend fun <T> safeApiCall(block: suspend () -> JSSResultData<T>): JSSResultData<T> {
    return try {
        block()
    } catch (e: Exception) {
        JSSResultData.Error(e)
    }
}
