/*
 * Appends the current shareKey and shareType values as query parameters to every request except
 * those whose path contains /api/long-url.
 */
package com.dalrarix.network.interceptor

import com.dalrarix.network.bean.AddQueryParamUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * shareKey与shareType公共参数效果
 */
class ShareParamInterceptor:Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val httpUrl = request.url
        if (httpUrl.encodedPath.contains("/api/long-url")) {
            return chain.proceed(request)
        }
        // Both values are read on each request, so a change applies from the next call; with ssi
        // "k1" and an empty shareType, only shareKey=k1 is added.
        val ssi = AddQueryParamUtil.ssi
        val shareType = AddQueryParamUtil.shareType
        if (ssi.isNotEmpty() || shareType.isNotEmpty()) {
            val newUrl = httpUrl.newBuilder().apply {
                if (ssi.isNotEmpty()) {
                    // addQueryParameter appends, so a URL that already has shareKey keeps its own
                    // and gains a second one.
                    addQueryParameter("shareKey", ssi)
                }
                if (shareType.isNotEmpty()) {
                    addQueryParameter("shareType", shareType)
                }
            }.build()
            val newRequest = request.newBuilder().url(newUrl).build()
           return chain.proceed(newRequest)
        }
        return chain.proceed(request)
    }

}
