package com.dalrarix.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * Adds the headers every call to the app's server carries: the encrypted client token and the
 * client's language. A header the request already sets is kept.
 */
class CommonHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (request.header("token") == null) {
            builder.header("token", ClientInfoUtils.buildEncryptedPayload())
        }
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", Locale.getDefault().toLanguageTag())
        }
        return chain.proceed(builder.build())
    }
}
