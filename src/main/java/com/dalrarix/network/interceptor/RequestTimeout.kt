package com.dalrarix.network.interceptor

/**
 * 自定义超时时间标记注解
 */
@Target(AnnotationTarget.FUNCTION)
annotation class RequestTimeout(val connectTimeout: Int = 60, val readTimeout: Int = 60)
