/*
 * Serves as an error callback: invoke delegates to showErrorToastOrEmpty, which discards the code
 * and writes only the message to AppLogger.
 */
package com.dalrarix.main.viewmodel

import logging.AppLogger

/**
 * 错误回调：将消息交给 AppLogger，消息为空时使用空字符串
 */
private object ErrorToastWithFallback : (Int?, String?) -> Unit {
    fun showErrorToastOrEmpty(@Suppress("UNUSED_PARAMETER") code: Int?, message: String?) {
        AppLogger.log(message ?: "")
    }

    override fun invoke(code: Int?, message: String?) {
        return showErrorToastOrEmpty(code, message)
    }
}
