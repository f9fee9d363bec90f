package oe

import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/** A request failure as the screens show it: a code and a message. */
class ErrorResponse(private val code: Int, private val message: String) {
    fun code() = code
    fun message() = message
}

/** Turns what a request threw into an [ErrorResponse]: the HTTP status, or -1 for network and other failures. */
object ErrorMapper {
    fun toErrorResponse(e: Throwable): ErrorResponse = when (e) {
        is HttpException -> ErrorResponse(e.code(), e.message().ifEmpty { "请求失败(${e.code()})" })
        is SocketTimeoutException -> ErrorResponse(-1, "网络连接超时，请稍后再试")
        is IOException -> ErrorResponse(-1, "网络异常，请检查网络")
        else -> ErrorResponse(-1, e.message ?: "请求失败，请稍后再试")
    }
}
