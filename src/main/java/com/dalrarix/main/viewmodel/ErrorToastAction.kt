/*
 * Serves as an error callback: invoke forwards to showErrorToast, which ignores the code and only
 * logs the message through AppLogger.
 */
package com.dalrarix.main.viewmodel

import logging.AppLogger

/**
 * 错误回调：将消息交给 AppLogger，消息为空时使用空字符串
 */
private object ErrorToastAction : (Int?, String?) -> Unit {
    fun showErrorToast(@Suppress("UNUSED_PARAMETER") code: Int?, message: String?) {
        AppLogger.log(message ?: "")
    }

    override fun invoke(code: Int?, message: String?) {
        return showErrorToast(code, message)
    }
}
