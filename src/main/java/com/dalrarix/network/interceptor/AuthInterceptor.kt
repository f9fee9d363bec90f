/*
 * Checks every response for a JSON errCode equal to the unauthorized code and, when it finds one,
 * starts a background check of the login binding without holding up the call. The response body is
 * read in full once to parse errCode, then handed back as a new body, so the caller still gets the
 * original content. The background job reports events, asks the API for the login binding, and
 * clears the stored user info when that call fails or throws. A per-instance mutex taken with
 * tryLock lets only one such check run at a time.
 */
package com.dalrarix.network.interceptor

import api.ApiClient
import session.RequestInfo as CookieHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.util.UUID

/**
 * Token过期拦截器
 */
class AuthInterceptor : Interceptor {

    // 所有协程共享同一把锁
    private val mutex = Mutex()

    private val gson = Gson()

    override fun intercept(chain: Interceptor.Chain): Response {
        //获取请求
        val request = chain.request()
        val requestId = UUID.randomUUID().toString()
        //请求信息
        val requestUrl = request.url.toString()
        // Header names only: values such as a Cookie or token header are credentials, not for the report.
        val requestHeaders = request.headers.names().toString()
        val requestBody = request.body?.toString() ?: ""
        var req = request.newBuilder().addHeader("X-Request-ID", requestId).build()
        var response: Response = chain.proceed(req)

        // string() consumes the stream, which is why the return below rebuilds the body from this
        // text; a missing body becomes an empty string and parses to errCode 0.
        val responseBody = response.body?.string() ?: ""
        val errCode = parseErrCode(responseBody)
        val requestInfo = RequestInfo(requestUrl, requestHeaders, requestBody)
        if (errCode == ResponseCode.UNAUTHORIZED.code) {
            // The job is fire-and-forget: intercept returns before it finishes, and the scope is
            // not kept, so nothing cancels it.
            CoroutineScope(Dispatchers.IO).launch {
                // tryLock does not wait, so a 401 that arrives while another check holds the lock
                // is dropped, not queued.
                if (mutex.tryLock()) {
                    try {
                        handleUnauthorizedError(requestInfo)
                    } finally {
                        mutex.unlock()
                    }
                }
            }
        }

        // 重新创建响应对象并返回原始响应
        return response.newBuilder()
            .body(responseBody.toResponseBody(response.body?.contentType()))
            .build()
    }

    private suspend fun handleUnauthorizedError(requestInfo: RequestInfo) {
        val loginTime: Long = MmkvStore.instance.get("login_time", 0L)
        val currentTime = System.currentTimeMillis()
        // Whole hours since the stored login time: 7,200,000 ms elapsed gives 2, and integer
        // division drops any remainder.
        val lastLoginTime = (currentTime - loginTime) / (1000 * 60 * 60)
        // 获取current_cookie
        val requestCookie = CookieHelper.getCookie()
        // With no current cookie, nothing is reported and no binding check runs.
        if (requestCookie.value.length <= 0) return
        // Only cookie names go into this report: "a=1; b=2" splits into "a=1" and " b=2", each is
        // cut before '=' and trimmed, and the result is "a;b".
        trackEvent(
            "Dropped", mapOf(
                "lastLoginTime" to lastLoginTime.toString(),
                "requestUrl" to requestInfo.url,
                "requestHeaders" to requestInfo.headers,
                "requestBody" to requestInfo.body,
                "currentCookie" to requestCookie.value.split(";").joinToString(";") { it.substringBefore("=").trim() }
            )
        )
        trackEvent(
            "login-binding-app-req",
            mapOf("lastLoginTime" to lastLoginTime.toString(), "requestUrl" to requestInfo.url)
        )
        try {
            val res = ApiClient.getApiService().getLoginBinding()
            // A success is only logged; a non-success result, like an exception below, clears the
            // stored user info.
            if (res.isSuccess()) {
                trackEvent(
                    "login-binding-app-res",
                    mapOf("response" to res.toString(), "requestUrl" to requestInfo.url)
                )
            } else {
                trackEvent(
                    "login-binding-app-401",
                    mapOf("response" to res.toString(), "requestUrl" to requestInfo.url)
                )
                clearUserInfo()
            }
        } catch (e: Exception) {
            trackEvent(
                "login-binding-app-401",
                mapOf("exception" to e.toString(), "requestUrl" to requestInfo.url)
            )
            clearUserInfo()
        }

    }

    /**
     * Overwrites the cached user data with an empty string rather than removing the key, then
     * resets the API client.
     */
    private fun clearUserInfo() {
        val mmkv = MmkvStore.instance
        mmkv.put("user_info_data", "")
        ApiClient.reset()

    }

    /**
     * Returns 0 whenever errCode cannot be read: empty or non-JSON text, a JSON null, a missing
     * field, or a value asInt cannot convert, so 0 here means no code.
     */
    private fun parseErrCode(responseBody: String): Int {
        return try {
            val jsonObject = gson.fromJson(responseBody, JsonObject::class.java)
            jsonObject?.get("errCode")?.asInt ?: 0
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }


}
