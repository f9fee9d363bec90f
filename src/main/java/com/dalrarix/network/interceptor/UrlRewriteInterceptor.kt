/*
 * Sends requests that match a FileHostConfig rewrite rule to the files host, then passes every
 * URL, rewritten or not, through ApiClient.url before proceeding.
 */
package com.dalrarix.network.interceptor

import api.ApiClient
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.text.replace

/**
 * URL重写拦截器，将匹配规则的请求改写到文件服务域名
 */
class UrlRewriteInterceptor  : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalUrl = if (shouldRewriteUrl(request.url.toString(), request.method)) {
            // 替换为文件服务域名
            request.url.toString().replace("https://site.example", "https://files.site.example")
        } else {
            request.url.toString()
        }
        val newRequest = request.newBuilder()
            .url(ApiClient.url(originalUrl))
            .build()
        return chain.proceed(newRequest)
    }

    /**
     * A rule matches only when its host or altHost is a substring of the URL and its method equals
     * the request method ignoring case; a null host field never matches.
     */
    private fun shouldRewriteUrl(url: String, method: String): Boolean {
        // 同一条规则需同时匹配域名与请求方法才返回true
        return FileHostConfig.rewriteRules.any { rewriteRule ->
            ((rewriteRule.host?.let { url.contains(it) } == true) ||
                    (rewriteRule.altHost?.let { url.contains(it) } == true)) &&
                    method.equals(rewriteRule.method, ignoreCase = true)
        }
    }



}
