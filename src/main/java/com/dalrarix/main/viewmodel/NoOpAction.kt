/*
 * Error callback with no effect: invoke forwards to ignoreMessage, which discards both code and
 * message.
 */
package com.dalrarix.main.viewmodel

/**
 * 空操作的错误回调
 */
private object NoOpAction : (Int?, String?) -> Unit {
    fun ignoreMessage(@Suppress("UNUSED_PARAMETER") code: Int?, @Suppress("UNUSED_PARAMETER") message: String?) {}

    override fun invoke(code: Int?, message: String?) {
        return ignoreMessage(code, message)
    }
}
