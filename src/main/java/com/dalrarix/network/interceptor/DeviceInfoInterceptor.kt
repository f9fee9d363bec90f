/*
 * Adds a device id, the OS version and a brand_model name as headers to each request, then passes
 * the request on.
 */
package com.dalrarix.network.interceptor

import theme.ThemeManager
import com.dalrarix.framework.utils.DeviceInfo
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder

class DeviceInfoInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a request that already carries one of these names ends up with two
        // values.
        val requestBuilder = chain.request().newBuilder()
        // 添加设备标识头
        requestBuilder.addHeader("device-id", DeviceInfo.getDeviceId())

        // 添加系统版本号信息
        requestBuilder.addHeader(
            "device-os-version",
            ThemeManager.osVersion()
        )

        // 添加设备名字信息
        val name = ThemeManager.brand() + "_" + ThemeManager.model()
        // Encoded so the header value stays plain ASCII, as OkHttp requires: brand A and model B 5
        // give A_B+5.
        val urlEncodeName = URLEncoder.encode(name, "UTF-8")
        requestBuilder.addHeader("device-name", urlEncodeName)

        // 继续处理后续的拦截器链
        return chain.proceed(requestBuilder.build())
    }

}
