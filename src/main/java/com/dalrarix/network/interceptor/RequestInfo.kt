package com.dalrarix.network.interceptor

/** A request as AuthInterceptor reports it when the session was dropped. */
data class RequestInfo(val url: String, val headers: String, val body: String)
