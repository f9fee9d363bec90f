/*
 * Runs view-model work on the main thread in viewModelScope and turns exceptions into an error
 * code and message through ErrorMapper for a caller-supplied callback. launchUI wraps safeApiCall,
 * so failures of the request block are reported by safeApiCall.
 */
package com.dalrarix.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oe.ErrorMapper
import logging.AppLogger

open class BaseViewModel : ViewModel() {
    //启动一个协程并异常捕获
    fun launchUI(errorBlock: (code: Int, msg: String) -> Unit, responseBlock: suspend () -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                safeApiCall({ code, msg -> errorBlock(code, msg) }, responseBlock)
            } catch (e: Exception) {
                AppLogger.logError(e)
                val errResp = ErrorMapper.toErrorResponse(e)
                errorBlock(errResp.code(), errResp.message())
                trackEvent(
                    "httpError",
                    mapOf(
                        "code" to errResp.code(),
                        "msg" to errResp.message(),
                    )
                )
            }
        }
    }
    //执行请求并捕获异常，出错时回调errorBlock并返回null
    suspend fun <T> safeApiCall(
        errorBlock: suspend (code: Int, msg: String) -> Unit,
        responseBlock: suspend () -> T?
    ): T? {
        try {
            return responseBlock()
        } catch (e: Exception) {
            AppLogger.logError(e)
            val errResp = ErrorMapper.toErrorResponse(e)
            errorBlock(errResp.code(), errResp.message())
        }
        // Null also comes back when responseBlock succeeds with null, so the result alone cannot
        // tell that from a failure.
        return null
    }
}
