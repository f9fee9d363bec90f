/*
 * Reports the current network state from the capabilities of the active network. getNetworkType
 * classifies the transport, while isConnected only asks whether the network offers internet
 * access. Both query ConnectivityManager on each call and keep no state.
 */
package com.dalrarix.framework.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

@SuppressLint("MissingPermission")
object NetworkUtils {
    /** Java-style access: `NetworkUtils.instance.isConnected()`. */
    val instance: NetworkUtils get() = this

    /**
     * 获取网络类型
     *
     * @param context context
     * @return NetworkType
     */

    fun getNetworkType(context: Context): NetworkType {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // No active network, or no capabilities for it, is reported as NETWORK_NONE.
        val networkInfo = connectivityService.getNetworkCapabilities(connectivityService.activeNetwork)
            ?: return NetworkType.NETWORK_NONE

        // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports counts
        // as NETWORK_WIFI; any other transport, such as Ethernet, is NETWORK_UNKNOWN.
        return when {
            networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.NETWORK_WIFI
            networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.NETWORK_MOBILE
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }


    /**
     * 是否连接网络
     *
     * @param context context
     * @return boolean
     */
    fun isConnected(context: Context = ViewModelLocator.appContext): Boolean {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo = connectivityService.getNetworkCapabilities(connectivityService.activeNetwork)

        // A null capabilities object gives false through the safe call.
        return networkInfo?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

}
