/*
 * Sets the common Accept, Content-Type, client and User-Agent headers on each request, adds
 * optional cache and identity-encoding headers, and turns network failures into synthetic
 * responses. A timeout becomes a 408 whose message and plain-text body carry a Chinese retry
 * notice, and any other IOException becomes a 500 with an empty body. Callers therefore see an
 * error status rather than an exception from this interceptor.
 */
package com.dalrarix.network.interceptor

import theme.ThemeManager
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import java.net.SocketTimeoutException

class HeaderInterceptor(
    private val noCache: Boolean = false,
    private val identityEncoding: Boolean = false,
    /** A stream (SSE) request: its body must not be compressed. */
    private val isStream: Boolean = false,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        // header() replaces any value the request already has for that name, unlike addHeader.
        builder.header("Accept", "application/json, text/plain, text/event-stream, */*; charset=utf-8")
        builder.header("Content-Type", "application/json; charset=utf-8")
        builder
            .header("dalrarix-app", "android;${ThemeManager.versionName()};${ThemeManager.channel()}")
            .header("User-Agent", "sampleapp/${ThemeManager.versionName()} android")
            .header("dalrarix", "android;${ThemeManager.versionName()};${ThemeManager.channel()}")



        if (!noCache) {
            builder.header("Pragma", "no-cache")
            builder.header("Cache-Control", "no-cache")
        }

        // An explicit Accept-Encoding stops OkHttp from requesting gzip itself and from
        // decompressing transparently, so the body arrives exactly as the server sent it.
        if (identityEncoding || isStream) {
            builder.header("Accept-Encoding", "identity")
        }
        val newRequest = builder.build()
        return try {
            chain.proceed(newRequest)
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()

            // 构建超时响应
            Response.Builder()
                .request(newRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(408) // HTTP超时状态码
                .message("连接超时，请检查您的网络连接后重试。")
                .body("连接超时，请检查您的网络连接后重试。".toResponseBody("text/plain".toMediaType()))
                .build()
        } catch (e: IOException) {
            e.printStackTrace()

            // 构建通用网络错误响应
            Response.Builder()
                .request(newRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(500)
                .message("")
                .body("".toResponseBody("text/plain".toMediaType()))
                .build()
        }
    }
}
