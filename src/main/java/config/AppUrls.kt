package config

import api.ApiClient
import theme.ThemeManager
import java.net.URI

/** The membership centre page; callers append `&tab=…`. */
fun memberCenterUrl(): String = AppUrls.baseUrl()

/**
 * Web pages of the app, on the same host as the API (the one setting: [ApiClient.baseUrl]). Every
 * membership/VIP/top-up name answers the membership centre page, to which callers append `&tab=…`.
 */
object AppUrls {
    /** scheme://host[:port] of the API base URL. */
    private fun host(): String = URI(ApiClient.baseUrl).let { u ->
        u.scheme + "://" + u.host + if (u.port > 0) ":" + u.port else ""
    }

    fun baseUrl(): String =
        host() + "/member-center?noheader=1&appTheme=" + (if (ThemeManager.isDarkMode()) "dark" else "light")

    @get:JvmName("baseUrlValue")
    val baseUrl: String get() = baseUrl()
    fun getBaseUrl() = baseUrl()
    fun base() = baseUrl()
    fun baseWebUrl() = baseUrl()
    fun webUrl() = baseUrl()
    fun webBaseUrl() = baseUrl()
    fun url() = baseUrl()
    fun getUrl() = baseUrl()
    fun mainUrl() = baseUrl()
    fun mainPage() = baseUrl()
    fun membershipUrl() = baseUrl()
    fun getMembershipUrl() = baseUrl()
    fun membershipPageUrl() = baseUrl()
    fun memberPageUrl() = baseUrl()
    fun getMemberUrl() = baseUrl()
    fun memberCenterUrl() = baseUrl()
    fun getMemberCenterUrl() = baseUrl()
    fun vipCenterUrl() = baseUrl()
    fun vipUrl() = baseUrl()
    fun vipPageUrl() = baseUrl()
    fun userCenterUrl() = baseUrl()
    fun topUpUrl() = baseUrl()
}
