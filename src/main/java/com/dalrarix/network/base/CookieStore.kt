/*
 * Persists OkHttp cookies in two key-value store entries, each a "name=value;name=value" string:
 * one maps cookie names to values, the other maps the same names to the domain each came from.
 * saveFromResponse parses both, merges in a response's cookies and writes both back.
 * loadForRequest parses them again on every request, rebuilds Cookie objects and returns those
 * matching the URL. Cookies are keyed by name alone, so a same-named cookie from another domain
 * replaces the stored one.
 */
package com.dalrarix.network.base

import api.ApiClient
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.event.EventReporter
import logging.AppLogger
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class CookieStore : CookieJar {
    // 解析cookie字符串到Map
    fun parseCookies(cookieStr: String): MutableMap<String, String> {
        val cookieMap = mutableMapOf<String, String>()
        if (cookieStr.isEmpty()) return cookieMap
        
        // 使用split(";")来分割多个cookie，然后trim处理每个cookie
        cookieStr.split(";").forEach {
            val trimmed = it.trim()
            if (trimmed.isNotEmpty()) {
                // Limit 2 splits only at the first "=", so "a=b=c" keeps value "b=c". A pair with
                // no "=", an empty key or an empty value is dropped, and a repeated key keeps its
                // last value.
                val parts = trimmed.split("=", limit = 2)
                if (parts.size == 2) {
                    val key = parts[0].trim()
                    val value = parts[1].trim()
                    if (key.isNotEmpty() && value.isNotEmpty()) {
                        cookieMap[key] = value
                    }
                }
            }
        }
        return cookieMap
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // 从缓存加载cookies
        val cookieStr = MmkvStore.getString("http_cookies_info", "") ?: ""
        if (cookieStr.isEmpty()) {
            return emptyList()
        }

        // Each cookie keeps the domain of the response that set it ("." first for a domain
        // cookie) and is sent only to a URL that domain matches. One stored before domains were
        // kept is taken as the API host's.
        val domains = parseCookies(MmkvStore.getString("http_cookies_domain", "") ?: "")

        // 将字符串格式的cookies转换为Cookie对象列表
        val cookies = ArrayList<Cookie>()
        // 使用parseCookies的逻辑，但需要转换为Cookie对象
        cookieStr.split(";").forEach { cookiePair ->
            val trimmed = cookiePair.trim()
            if (trimmed.isNotEmpty()) {
                val parts = trimmed.split("=", limit = 2)
                if (parts.size == 2) {
                    val name = parts[0].trim()
                    val value = parts[1].trim()
                    if (name.isNotEmpty() && value.isNotEmpty()) {
                        try {
                            // If no domain was recorded and baseUrl does not parse, the cookie is
                            // skipped rather than sent.
                            val domain = domains[name] ?: ApiClient.baseUrl.toHttpUrlOrNull()?.host ?: return@forEach
                            val cookie = Cookie.Builder()
                                .name(name)
                                .value(value)
                                .apply { if (domain.startsWith(".")) domain(domain.substring(1)) else hostOnlyDomain(domain) }
                                .path("/")
                                .build()
                            if (cookie.matches(url)) cookies.add(cookie)
                        } catch (e: Exception) {
                            AppLogger.error("Failed to parse cookie: $name", e)
                        }
                    }
                }
            }
        }
        return cookies
    }

    /**
     * The lock is on this instance, so two responses handled by the same store cannot both read
     * the old strings and have one write drop the other's cookies.
     */
    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) return
        
        // 获取当前缓存的cookies
        val currentCookieStr = MmkvStore.getString("http_cookies_info", "") ?: ""
        val currentCookies = parseCookies(currentCookieStr)
        val currentDomains = parseCookies(MmkvStore.getString("http_cookies_domain", "") ?: "")

        // 添加新的cookies，过滤掉空值的cookies
        val emptyCookies = mutableListOf<Pair<String, String>>() // 记录空值cookies用于日志
        
        cookies.forEach { cookie ->
            if (!cookie.name.isNullOrEmpty() && !cookie.value.isNullOrEmpty()) {
                val cookieValue = cookie.value.trim()
                val isEmpty = cookieValue.isEmpty() || cookieValue.equals("none", ignoreCase = true)
                // Cookies are stored only for responses whose path passes isExcludedPath. On
                // either branch, a sid or uid whose trimmed value is blank or "none" in any case
                // is only collected for the report, so a reply with sid=None leaves the earlier
                // sid in place.
                if(isExcludedPath(url.encodedPath)){
                    if((cookie.name.lowercase() == "sid" || cookie.name.lowercase() == "uid") && isEmpty){
                        emptyCookies.add(cookie.name to cookieValue)
                    }else{
                        currentCookies[cookie.name] = cookie.value
                        // The leading "." marks a domain cookie so loadForRequest can tell "x.com"
                        // from host-only "api.x.com".
                        currentDomains[cookie.name] = if (cookie.hostOnly) cookie.domain else ".${cookie.domain}"
                    }
                }else{
                    if((cookie.name.lowercase() == "sid" || cookie.name.lowercase() == "uid") && isEmpty){
                        emptyCookies.add(cookie.name to cookieValue)
                    }
                }
            }
        }

        // 如果有空值cookies，记录日志
        if (emptyCookies.isNotEmpty()) {
            EventReporter.report(
                "cookie_empty_value", mapOf(
                    "url" to url.toString(),
                    "emptyCookies" to emptyCookies.joinToString(",") { "${it.first}=${it.second}" },
                    "timestamp" to System.currentTimeMillis(),
                )
            )
        }

        // 转换回字符串格式并保存
        val cookieStr = currentCookies.entries.joinToString(";") { "${it.key}=${it.value}" }
        MmkvStore.put("http_cookies_info", cookieStr)
        MmkvStore.put("http_cookies_domain", currentDomains.entries.joinToString(";") { "${it.key}=${it.value}" })
    }

    /**
     * Only the value entry is emptied; the domain entry is kept, and while values are empty
     * loadForRequest returns nothing.
     */
    fun clearCookies() {
        // 清空缓存
        MmkvStore.put("http_cookies_info", "")
    }

    /**
     * This is a substring match, not a prefix test: an entry "/login" matches "/api/v2/login/sms".
     */
    fun isExcludedPath(path: String): Boolean {
        return ApiClient.cookiePaths().any { excludedPath ->
            path.contains(excludedPath)
        }
    }
}
