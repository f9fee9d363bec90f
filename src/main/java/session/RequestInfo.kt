package session

import android.content.Context
import com.dalrarix.framework.utils.MmkvStore

/**
 * The signed-in user's request identity, read from the cookies the server set (stored by
 * network.base.CookieStore under "http_cookies_info" as `k=v;k=v`): uid (user id), sid (session token),
 * tid. Every getter answers "" when the user is not signed in.
 */
object RequestInfo {
    private const val COOKIES_KEY = "http_cookies_info"

    /** The stored cookie header, as sent to the server. */
    class CookieHeader(val value: String) {
        override fun toString() = value
    }

    private fun cookies(): Map<String, String> =
        (MmkvStore.get(COOKIES_KEY, "") as? String).orEmpty().split(";").mapNotNull {
            val parts = it.trim().split("=", limit = 2)
            if (parts.size == 2 && parts[0].isNotBlank()) parts[0].trim() to parts[1].trim() else null
        }.toMap()

    private fun cookie(name: String): String = cookies()[name].orEmpty()

    fun uid(context: Context? = null): String = cookie("uid")
    fun sid(context: Context? = null): String = cookie("sid")
    fun tid(context: Context? = null): String = cookie("tid")

    fun userId(): String = uid()
    fun getUserId(context: Context? = null): String = uid()
    fun getUid(): String = uid()
    fun sessionId(): String = sid()
    fun getSid(): String = sid()
    fun topicId(): String = tid()
    fun getTid(): String = tid()
    fun token(): String = sid()
    fun getToken(context: Context? = null): String = sid()

    /** The session part appended to `uid=` in mini-program paths. */
    fun getUserToken(): String = sid().let { if (it.isEmpty()) "" else "&sid=$it" }
    fun getSign(): String = getUserToken()

    fun mid(): String = (MmkvStore.get(COOKIES_KEY, "") as? String).orEmpty()
    fun getCookie(): CookieHeader = CookieHeader(mid())
}
