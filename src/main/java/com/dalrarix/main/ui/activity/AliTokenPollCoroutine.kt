/*
 * Reads the device token from SecurityDevice and, while it is missing, polls again, returning the
 * last token read even if still empty.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import net.security.device.api.SecurityDevice
import net.security.device.api.SecurityToken
import logging.AppLogger

private object AliTokenPollCoroutine : suspend (CoroutineScope) -> SecurityToken? {
    override suspend fun invoke(scope: CoroutineScope): SecurityToken? {
        var token: SecurityToken? = SecurityDevice.getInstance().deviceToken
        AppLogger.log("xxxxxxxx")
        var retryCount = 0
        // A null token or a null or empty token string keeps polling, up to 10 more reads 500 ms
        // apart, so about 5 s at most.
        while (token?.token.isNullOrEmpty() && retryCount < 10) {
            delay(500)
            token = SecurityDevice.getInstance().deviceToken
            retryCount++
        }
        return token
    }
}
