/*
 * Adapts an error callback to logging: invoke passes code and message to showErrorLog, which
 * writes only the message.
 */
package com.dalrarix.main.viewmodel

import logging.AppLogger

/**
 * 错误回调：将消息的字符串形式（为空时为 "null"）交给 AppLogger
 */
private object ErrorLogAction : (Int?, String?) -> Unit {
    fun showErrorLog(@Suppress("UNUSED_PARAMETER") code: Int?, message: String?) {
        AppLogger.log("$message")
    }

    override fun invoke(code: Int?, message: String?) {
        return showErrorLog(code, message)
    }
}
