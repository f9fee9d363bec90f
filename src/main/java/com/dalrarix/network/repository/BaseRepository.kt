/*
 * Runs a suspending API call on the IO dispatcher with a 60-second timeout and unwraps its
 * BaseResponse into the payload. Transport failures are logged, HTTP and AppException codes are
 * posted through EventBusHelper, and each of these cases returns null. A response flagged as
 * failed becomes an ApiException that reaches the caller.
 */
package com.dalrarix.network.repository

import com.dalrarix.event.EventBusHelper
import com.dalrarix.network.exception.ApiException
import com.dalrarix.network.exception.AppException
import com.dalrarix.network.response.BaseResponse
import logging.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException

/**
 * 封装处理请求异常，与服务器返回的异常
 */
open class BaseRepository {

    suspend fun <T> requestResponse(requestCall: suspend () -> BaseResponse<T>): T? {

        return try {
            val result = withContext(Dispatchers.IO) {
                try {
                    val requestResponse = withTimeout(60000L) {
                        requestCall()
                    }

                    requestResponse
                } catch (e: TimeoutCancellationException) {
                    AppLogger.logError(e)
                    null
                } catch (e: HttpException) {
                    AppLogger.logError(e)
                    // Posts the HTTP status code, or null when the exception carries no response.
                    EventBusHelper.postError(e.response()?.code())
                    null
                } catch (e: AppException) {
                    AppLogger.logError(e)
                    EventBusHelper.postError(e.code)
                    null
                } catch (e: Exception) {
                    // Rethrown so that cancelling the calling coroutine does not turn into a null
                    // result; timeouts are already caught above.
                    if (e is CancellationException) throw e
                    AppLogger.logError(e)
                    null
                }
            } ?: return null

            when {
                // Login failure is checked first, so when both flags hold, the ApiException
                // carries code and msg rather than errCode and errMsg.
                result.isLoginFailed -> {
                    throw ApiException(result.code, result.msg)
                }

                result.isFailed -> {
                    throw ApiException(result.errCode, result.errMsg)
                }

                else -> {
                    result.data
                }
            }
        } catch (e: ApiException) {
            println("API 异常: ${e.message}")
            // Rethrows as a new ApiException with the same code and msg, so API failures propagate
            // to the caller instead of becoming null.
            throw ApiException(e.code, e.msg)
        } catch (e: TimeoutCancellationException) {
            println("请求超时，请检查您的网络连接后重试。")
            null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // 处理其他未知异常
            println("未知异常: ${e.message}")
            null
        }
    }
}
