/*
 * Logs each request and its response through android Log at debug level.
 */
package com.dalrarix.network.download

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each download request and its answer (method, URL, status, time). */
object LoggingInterceptor : Interceptor {
    private const val TAG = "DownloadHttp"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        Log.d(TAG, "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        // The time covers the rest of the chain, in whole milliseconds; if proceed throws, this
        // line is not logged.
        Log.d(TAG, "<-- ${response.code} ${request.url} (${(System.nanoTime() - start) / 1_000_000} ms)")
        return response
    }
}
