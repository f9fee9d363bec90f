/*
 * Applies per-method connect and read timeouts, taken from a RequestTimeout annotation on the
 * Retrofit interface method behind the request.
 */
package com.dalrarix.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 通过 Invocation 拿到标记有注解的接口方法
        val invocation = request.tag(Invocation::class.java) ?: return chain.proceed(request)
        val method = invocation.method()
        val timeoutAnnotation = method.getAnnotation(RequestTimeout::class.java) ?: return chain.proceed(request)

        // 配置读取与连接超时时间
        return chain.withReadTimeout(timeoutAnnotation.readTimeout, TimeUnit.SECONDS)
            .withConnectTimeout(timeoutAnnotation.connectTimeout, TimeUnit.SECONDS)
            .proceed(request)
    }

}
