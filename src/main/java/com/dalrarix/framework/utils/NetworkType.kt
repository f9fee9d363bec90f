package com.dalrarix.framework.utils

/** What NetworkUtils.getNetworkType reports for the active network. */
enum class NetworkType {
    NETWORK_NONE,
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN
}
