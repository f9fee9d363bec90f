package com.dalrarix.network.exception

/** A failure inside the app while making a request; [code] is what EventBusHelper posts. */
open class AppException(val code: Int, val msg: String = "", cause: Throwable? = null) : RuntimeException(msg, cause)
