package com.dalrarix.common.provider

import api.ApiClient
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.model.User
import com.google.gson.Gson
import logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 用户信息：the signed-in user, kept as JSON in MMKV under "user_info_data" (the key the 401 handler in
 * AuthInterceptor empties), so every module reads the same state. Signed in means a user is stored.
 */
object UserServiceProvider {

    private const val KEY_USER_INFO = "user_info_data"

    /** The server's session cookies (network.base.CookieStore). */
    private const val KEY_COOKIES = "http_cookies_info"

    private val gson = Gson()

    // The last JSON read and the user parsed from it, so repeated reads don't parse again.
    private var cachedJson: String? = null
    private var cachedUser: User? = null

    /** The stored user, or null when signed out. */
    val userInfo: User?
        @JvmName("userInfoValue") get() = getUserInfo()

    /** True while the stored user's membership has not expired. */
    val isVip: Boolean
        @JvmName("isVipValue") get() = isVip()

    @Synchronized
    fun getUserInfo(): User? {
        val json = MmkvStore.get(KEY_USER_INFO, "") as? String ?: ""
        if (json != cachedJson) {
            cachedUser = if (json.isEmpty()) null else try {
                gson.fromJson(json, User::class.java)
            } catch (e: Exception) {
                AppLogger.error("user_info_data unreadable", e)
                null
            }
            cachedJson = json
        }
        return cachedUser
    }

    fun isLogin(): Boolean = getUserInfo() != null

    /**
     * 会员：the membership lasts until the user's expiryDate. An empty or unreadable date is no
     * membership, and so is a date already past.
     */
    fun isVip(): Boolean {
        val expiry = getUserInfo()?.expiryDate?.trim().orEmpty()
        if (expiry.isEmpty()) return false
        val time = parseDate(expiry) ?: return false
        return time > System.currentTimeMillis()
    }

    private fun parseDate(text: String): Long? {
        text.toLongOrNull()?.let { return if (it < 100_000_000_000L) it * 1000 else it }
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd")) {
            try {
                val format = SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }
                val date = format.parse(text.take(pattern.replace("'", "").length)) ?: continue
                // A bare date means the whole of that day.
                return if (pattern.contains("HH")) date.time else date.time + 24 * 60 * 60 * 1000L - 1
            } catch (_: Exception) {
            }
        }
        return null
    }

    /**
     * Stores [user] as the signed-in user and tells AppViewModel.userFlow. A null user (a response
     * without data) changes nothing.
     */
    @Synchronized
    fun saveUserInfo(user: User?) {
        user ?: return
        val json = gson.toJson(user)
        MmkvStore.put(KEY_USER_INFO, json)
        cachedJson = json
        cachedUser = user
        notifyUser(user)
    }

    /** 刷新用户信息：asks the server for the current user and stores it. */
    suspend fun updateUserInfo(): User? {
        if (!isLogin()) return null
        return try {
            val info = ApiClient.getService().getMyInfo()
            val user = info.data?.user
            if (user != null) saveUserInfo(user)
            user
        } catch (e: Exception) {
            AppLogger.error("updateUserInfo failed", e)
            null
        }
    }

    /**
     * 清除用户信息 (sign-out, account closed, or the server no longer knows the user): the stored
     * user goes, AppViewModel.userFlow gets null. [clearSession] also drops the session cookies;
     * false keeps the session (only the cached user was stale). [from] names the caller in the log.
     */
    suspend fun clearUserInfo(clearSession: Boolean = true, from: String = "") {
        AppLogger.info("clearUserInfo from=$from clearSession=$clearSession")
        synchronized(this) {
            MmkvStore.put(KEY_USER_INFO, "")
            cachedJson = ""
            cachedUser = null
        }
        if (clearSession) MmkvStore.put(KEY_COOKIES, "")
        notifyUser(null)
    }

    private fun notifyUser(user: User?) {
        try {
            ViewModelLocator.get(AppViewModel::class.java).setUserInfo(user)
        } catch (e: Exception) {
            // Before the Application has set up its view models (a plain unit test) nobody listens.
            AppLogger.debug("user change not published: ${e.message}")
        }
    }
}
