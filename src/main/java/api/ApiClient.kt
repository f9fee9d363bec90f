package api

import com.dalrarix.network.base.CookieStore
import com.dalrarix.network.callback.CustomConverterFactory
import com.dalrarix.network.interceptor.AuthInterceptor
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.DeviceInfoInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.dalrarix.network.interceptor.ShareParamInterceptor
import com.dalrarix.network.interceptor.TimeoutInterceptor
import com.dalrarix.network.interceptor.UrlRewriteInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

private typealias Service = ApiService

/** An ApiService that hands every call to the service built for the current base URL. */
private fun forwardingService(): Service = Proxy.newProxyInstance(
    Service::class.java.classLoader, arrayOf(Service::class.java)
) { _, method, args ->
    try {
        method.invoke(ApiClient.current(), *(args ?: emptyArray()))
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
} as Service

/**
 * The one holder of the Retrofit [ApiService]. Every host the app talks to (REST, SSE, WebSockets,
 * file downloads) derives from [baseUrl], which is the system property `dalrarix.server` when set,
 * else "https://dalrarix.cn"; assigning it overrides both.
 */
class ApiClient private constructor() {

    /** `ApiClient.ApiService.x()` calls the current service too. */
    object ApiService : Service by forwardingService()

    companion object : Service by forwardingService() {
        const val DEFAULT_BASE_URL = "https://dalrarix.cn"

        @Volatile
        private var baseUrlOverride: String? = null

        /** The server's base URL: no trailing slash. */
        @JvmStatic
        var baseUrl: String
            get() = (baseUrlOverride ?: System.getProperty("dalrarix.server") ?: DEFAULT_BASE_URL).trimEnd('/')
            set(value) {
                baseUrlOverride = value
            }

        /**
         * Maps a URL written against one of the app's hosts (dalrarix.cn or a `*.example` host) onto
         * [baseUrl], keeping path and query; other URLs are returned as they are unless [anyHost]
         * (the speech service's host is mapped that way too).
         */
        @JvmStatic
        @JvmOverloads
        fun url(url: String, anyHost: Boolean = false): String {
            val parsed = url.toHttpUrlOrNull() ?: url.replaceFirst("wss://", "https://")
                .replaceFirst("ws://", "http://").toHttpUrlOrNull() ?: return url
            val host = parsed.host
            if (!anyHost && host != "dalrarix.cn" && !host.endsWith(".dalrarix.cn") && !host.endsWith(".example")) return url
            val rest = url.substringAfter("://").let { s -> s.indexOfFirst { it == '/' || it == '?' }.let { if (it < 0) "" else s.substring(it) } }
            return baseUrl + rest
        }

        private val whiteCookieApis = mutableListOf("/login", "/api/dx-login", "/user")

        /** Paths whose responses may store cookies (see CookieStore). */
        @JvmStatic
        fun cookiePaths(): List<String> = synchronized(whiteCookieApis) { whiteCookieApis.toList() }

        @JvmStatic
        fun updateWhiteCookieApis(apis: List<String>) {
            synchronized(whiteCookieApis) {
                whiteCookieApis.clear()
                whiteCookieApis.addAll(apis)
            }
        }

        private var builtFor: String? = null
        private var built: Service? = null

        @JvmStatic
        @Synchronized
        fun current(): Service {
            val url = baseUrl
            built?.takeIf { builtFor == url }?.let { return it }
            val okHttp = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(DeviceInfoInterceptor())
                .addInterceptor(CommonHeaderInterceptor())
                .addInterceptor(ShareParamInterceptor())
                .addInterceptor(UrlRewriteInterceptor())
                .addInterceptor(TimeoutInterceptor())
                .addInterceptor(AuthInterceptor())
                .cookieJar(CookieStore())
                .build()
            val service = Retrofit.Builder()
                .baseUrl("$url/")
                .client(okHttp)
                .addConverterFactory(CustomConverterFactory())
                .build()
                .create(Service::class.java)
            builtFor = url
            built = service
            return service
        }

        /** Drops the built client (after sign-out or a base URL change); the next call builds anew. */
        @JvmStatic
        @Synchronized
        fun reset() {
            built = null
            builtFor = null
        }

        // Every accessor name the callers use; the properties and INSTANCE/instance give this holder,
        // which is itself an ApiService.
        @get:JvmName("apiServiceProperty")
        val apiService: Service get() = current()
        @get:JvmName("serviceProperty")
        val service: Service get() = current()
        @get:JvmName("apiProperty")
        val api: Service get() = current()
        @get:JvmName("instanceProperty")
        val instance: Companion get() = this
        val INSTANCE: Companion get() = this

        @JvmStatic fun apiService(): Service = current()
        @JvmStatic fun getApiService(): Service = current()
        @JvmStatic fun service(): Service = current()
        @JvmStatic fun getService(): Service = current()
        @JvmStatic fun api(): Service = current()
        @JvmStatic fun getApi(): Service = current()
        @JvmStatic fun get(): Service = current()
        @JvmStatic fun create(): Service = current()
        @JvmStatic fun instance(): Service = current()
        @JvmStatic fun getInstance(): Service = current()
    }
}
