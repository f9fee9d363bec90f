package com.dalrarix.main.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The connection state for downloads and page loads: downloads go ahead by themselves on Wi-Fi only. */
object NetworkChecker {

    private fun capabilities(context: Context): NetworkCapabilities? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    fun isConnected(context: Context): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    fun check(context: Context): Boolean = isConnected(context)

    fun isWifi(context: Context): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    fun isWifiConnected(context: Context): Boolean = isWifi(context)

    /** A download may start without asking: on Wi-Fi. On mobile data the user is asked first. */
    fun isNetworkAllowed(context: Context): Boolean = isWifi(context)
}
