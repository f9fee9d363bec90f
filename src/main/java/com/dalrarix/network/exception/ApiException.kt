package com.dalrarix.network.exception

/** The server answered with an error code ([code], [msg]). */
data class ApiException(val code: Int, val msg: String) : RuntimeException(msg)
